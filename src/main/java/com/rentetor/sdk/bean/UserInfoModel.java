/*
 * Holds the account data of the logged-in user as plain strings, with no checks on any value.
 * DDianleSDK keeps one instance as the current user and reads UserType from it to update its
 * numeric user type.
 */
package com.rentetor.sdk.bean;

public class UserInfoModel {
	private String UserName;
	private String UId;
	private String Token;
	private String Expire;
	/**
	 * DDianleSDK.setUserInfo turns this into an int only when it is all digits. For example, "4"
	 * is treated as a Facebook account on logout.
	 */
	private String UserType;//用户类型
	private String BindType;//绑定平台
    private String ChangedPassword;//是否修改密码
	private String IsAdult;//是否成人
	private String IsLegalID;//是否合法账号
    private String Id;
	private String Message;
    private String Code;
	private String email;
	private String extend;

	public String getBindType() {
		return BindType;
	}

	public String getChangedPassword() {
		return ChangedPassword;
	}

	public String getCode() {
		return Code;
	}

	public String getEmail() {
		return email;
	}

	public String getExpire() {
		return Expire;
	}

	public String getExtend() {
		return extend;
	}

	public String getId() {
		return Id;
	}

	public String getIsAdult() {
		return IsAdult;
	}

	public String getIsLegalID() {
		return IsLegalID;
	}

	public String getMessage() {
		return Message;
	}

	public String getToken() {
		return Token;
	}

	public String getUId() {
		return UId;
	}

	public String getUserName() {
		return UserName;
	}

	/**
	 * May return null. setUserInfo checks for null before matching the digit pattern.
	 */
	public String getUserType() {
		return UserType;
	}

	public void setBindType(String bindType) {
		BindType = bindType;
	}

	public void setChangedPassword(String changedPassword) {
		ChangedPassword = changedPassword;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpire(String expire) {
		Expire = expire;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setIsAdult(String isAdult) {
		IsAdult = isAdult;
	}

	public void setIsLegalID(String isLegalID) {
		IsLegalID = isLegalID;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * The parameter has the same name as the field, so the assignment needs "this". The other
	 * capitalized fields are assigned without it.
	 */
	public void setUId(String UId) {
		this.UId = UId;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	/**
	 * Every field is printed as it is, including Token, and null values appear as 'null'.
	 */
	@Override
	public String toString() {
		return "UserInfoModel{" +
				"UserName='" + UserName + '\'' +
				", UId='" + UId + '\'' +
				", Token='" + Token + '\'' +
				", Expire='" + Expire + '\'' +
				", UserType='" + UserType + '\'' +
				", BindType='" + BindType + '\'' +
				", ChangedPassword='" + ChangedPassword + '\'' +
				", IsAdult='" + IsAdult + '\'' +
				", IsLegalID='" + IsLegalID + '\'' +
				", Id='" + Id + '\'' +
				", Message='" + Message + '\'' +
				", Code='" + Code + '\'' +
				", email='" + email + '\'' +
				", extend='" + extend + '\'' +
				'}';
	}
}
