/*
 * Reads two CPU facts from Linux kernel files: the "hardware" line of /proc/cpuinfo and cpu0's
 * maximum frequency from sysfs. Neither static method throws on a read error. GetCPU falls back to
 * an empty string and getMaxCpuFreq to a fixed frequency.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Common {


    static public  String GetCPU() {
        String s = "";
        try {
            String[] cpuinfo = {"", ""};
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                // The match is case-insensitive and can fall anywhere in the line, so the whole
                // line is returned, label included. The first matching line wins. If no line
                // matches, the result stays the empty initial value.
                if (line.toLowerCase().indexOf("hardware") != -1) {
                    cpuinfo[0] = line;
                    break;
                }
            }
            reader.close();
            return cpuinfo[0];
        } catch (Exception e) {

        }
        // Reached only when reading throws. The exception is swallowed and the empty string is
        // returned.
        return s;
    }

    // Returns the maximum frequency of cpu0 in kHz, or 1600000 when it can't be read.
    static  public int getMaxCpuFreq() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            int freq = Integer.parseInt(text.trim());
            try {
                fr.close();
                br.close();
            } catch (IOException e) {
            }
            // Clearing both references after closing tells the finally block not to close them a
            // second time.
            fr = null;
            br = null;
            return freq;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // This close only runs on the exception paths, so a failed close there also
                    // ends in the fallback value.
                    return 1600000;
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return 1600000;
    }

}
