package com.rentetor.sdk.bean;

public class GameRoleInfo {
	private int roleLevel;
	private String roleSex;
	private String roleName;
	private int vipLevel;
	private String city;
	private String serverId;
	
	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}
	/**
	 * @return the roleLevel
	 */
	public int getRoleLevel() {
		return roleLevel;
	}
	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return roleName;
	}
	/**
	 * @return the roleSex
	 */
	public String getRoleSex() {
		return roleSex;
	}
	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}
	/**
	 * @return the vipLevel
	 */
	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param roleLevel the roleLevel to set
	 */
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * @param roleName the roleName to set
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	/**
	 * @param roleSex the roleSex to set
	 */
	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @param vipLevel the vipLevel to set
	 */
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	
	
}
