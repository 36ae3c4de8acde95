/*
 * Mutable record of a game role's state. It covers the server and identity, profession and gender,
 * level, power and VIP level, a balance entry, party membership with the member's role in the
 * party, an extra string and the creation time. Data goes in and comes out only through the paired
 * getters and setters. toString prints every field in declaration order.
 */
package com.rentetor.bridge.bean;

public class RoleInfoBean {
	
	/**
	 * serverId and roleId are ints here, while PayParams keeps the same ids as Strings, so moving
	 * values between the two classes needs a conversion.
	 */
	private int serverId;    		//服务器
	private String serverName;		//服务器名
	private int roleId;				//角色ID
	private String roleName;		//角色名称
	/**
	 * professionId is a String even though every other id field in this class is an int.
	 */
	private String professionId;	//角色的职业id
	private String porfessionName;	//职业名称
	private String gender;		   //角色性别
	
	/**
	 * Unset int fields read 0, which can't be told apart from a real zero level, power or count,
	 * while unset String fields read null.
	 */
	private int roleLevel;			//角色等级
	private int power;				//角色战力
	private int vipLevel;			//角色VIP等级
	private int balanceId;			//点券id
	private String balanceName;		//点券名称
	private int balanceNum;			//点券数量
	private int partyId;			//商会Id
	private String partyName;		//商会名称
	private int partyRoleId;		//商会成员角色id
	/**
	 * partyRoleName is the text that goes with partyRoleId, the member's role within the party.
	 */
	private String partyRoleName;
	
	private String excString;		//额外的参数
	/**
	 * createRoleTime is kept as plain text, and nothing here parses it or checks its format.
	 */
	private String createRoleTime;   //创建角色的时间

	
	
	public int getBalanceId() {
		return balanceId;
	}
	public String getBalanceName() {
		return balanceName;
	}
	public int getBalanceNum() {
		return balanceNum;
	}
	public String getCreateRoleTime() {
		return createRoleTime;
	}
	public String getExcString() {
		return excString;
	}
	public String getGender() {
		return gender;
	}
	public int getPartyId() {
		return partyId;
	}
	public String getPartyName() {
		return partyName;
	}
	public int getPartyRoleId() {
		return partyRoleId;
	}
	public String getPartyRoleName() {
		return partyRoleName;
	}
	/**
	 * The accessors keep the field's spelling, so code must call getPorfessionName and
	 * setPorfessionName.
	 */
	public String getPorfessionName() {
		return porfessionName;
	}
	public int getPower() {
		return power;
	}
	public String getProfessionId() {
		return professionId;
	}
	public int getRoleId() {
		return roleId;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public String getRoleName() {
		return roleName;
	}
	public int getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public int getVipLevel() {
		return vipLevel;
	}
	public void setBalanceId(int balanceId) {
		this.balanceId = balanceId;
	}
	public void setBalanceName(String balanceName) {
		this.balanceName = balanceName;
	}
	public void setBalanceNum(int balanceNum) {
		this.balanceNum = balanceNum;
	}
	public void setCreateRoleTime(String createRoleTime) {
		this.createRoleTime = createRoleTime;
	}
	public void setExcString(String excString) {
		this.excString = excString;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setPartyId(int partyId) {
		this.partyId = partyId;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public void setPartyRoleId(int partyRoleId) {
		this.partyRoleId = partyRoleId;
	}
	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}
	public void setPorfessionName(String porfessionName) {
		this.porfessionName = porfessionName;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	@Override
	public String toString() {
		return "RoleInfoBean [serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", professionId=" + professionId
				+ ", porfessionName=" + porfessionName + ", gender=" + gender + ", roleLevel=" + roleLevel + ", power=" + power + ", vipLevel=" + vipLevel + ", balanceId=" + balanceId
				+ ", balanceName=" + balanceName + ", balanceNum=" + balanceNum + ", partyId=" + partyId + ", partyName=" + partyName + ", partyRoleId=" + partyRoleId + ", partyRoleName="
				+ partyRoleName + ", excString=" + excString + ", createRoleTime=" + createRoleTime + "]";
	}

}
