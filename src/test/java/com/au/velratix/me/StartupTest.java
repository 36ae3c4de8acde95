package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.google.android.datatransport.runtime.SendScheduleCallback;
import com.rentetor.multisdklibrary.sdk.MultiApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class StartupTest extends AppTestBase {

    @Test
    public void appStartBuildsTheChannelListenerWhichInitialisesFacebook() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MultiApplication);
        assertTrue(FacebookSdk.isInitialized());
    }

    // The game calls Common by its class name.
    @Test
    public void getCpuReturnsTheFirstHardwareLineOrEmpty() throws Exception {
        String expected = "";
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.toLowerCase().contains("hardware")) {
                expected = line;
                break;
            }
        }
        assertEquals(expected, Class.forName("Common").getMethod("GetCPU").invoke(null));
    }

    @Test
    public void maxCpuFreqIsCpu0sOr1600000() throws Exception {
        Path max = Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        int expected = Files.isReadable(max) ? Integer.parseInt(Files.readAllLines(max).get(0).trim()) : 1600000;
        assertEquals(expected, Class.forName("Common").getMethod("getMaxCpuFreq").invoke(null));
    }

    @Test
    public void scheduleCallbackHandsTheExceptionToTransportImpl() {
        SendScheduleCallback.INSTANCE.onSchedule(new IllegalStateException("not scheduled"));
        List<String> logged = logs("TransportImpl");
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).contains("not scheduled"));
    }
}
