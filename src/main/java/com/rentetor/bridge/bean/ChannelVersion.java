/*
 * Plain holder for a channel's name, its list of version strings and an update URL, filled through
 * setters and printed by toString for logging.
 */
package com.rentetor.bridge.bean;

import java.util.ArrayList;

public class ChannelVersion {

	private String channelName;
	/**
	 * The getter and setter pass the same list object along without copying, so a change made
	 * through either side shows up here.
	 */
	private ArrayList<String> channelVersion;
	private String updataUrl;

	public String getChannelName() {
		return channelName;
	}

	public ArrayList<String> getChannelVersion() {
		return channelVersion;
	}

	public String getUpdataUrl() {
		return updataUrl;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelVersion(ArrayList<String> channelVersion) {
		this.channelVersion = channelVersion;
	}

	public void setUpdataUrl(String updataUrl) {
		this.updataUrl = updataUrl;
	}

	@Override
	public String toString() {
		return "ChannelVersion [channelName=" + channelName + ", channelVersion=" + channelVersion + ", updataUrl=" + updataUrl + "]";
	}

}
