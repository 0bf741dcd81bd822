/*
 * Declares the callbacks a form uses to pass checked account entries to the login controller.
 * There is one set method per account operation, each taking only the fields that operation needs,
 * plus showCanvas to return and getUserInfo to prefill.
 */
package com.evvevia;

/**
 * What an AuthenticateForm hands its checked entries to: the login controller.
 */
public interface IAuthenticateForm {
	/** Back to the login canvas. */
	void showCanvas();

	/** Account and password to prefill the register form with. */
	String[] getUserInfo();

	void setLogin(String acc, String pw);

	/**
	 * idType and idNo travel together; idType is a byte code whose values the form and the
	 * controller share.
	 */
	void setUserRegist(String acc, String pw, String relName, byte idType, String idNo);

	void setSeekPassWord(String acc, byte type);

	void setPhoneBinding(String acc, String secPw, String phone);

	void setPhoneSlacking(String acc, String secPw);

	void setMailBinding(String acc, String secPw, String mail);

	void setMailSlacking(String acc, String secPw);

	void setIdentityBinding(String acc, String pw, String secPw, String relName, byte idType, String idNo);

	void setAccountFrozen(String acc, String idNo);

	void setAccountUnfreeze(String acc, String idNo);

	void setSetSecurityPW(String acc, String pw, String secPw);

	/** isSecurity false: the login password; true: the advanced (security) password. */
	void setModifyPassWord(String acc, String oldPw, String newPw, boolean isSecurity);

	void setModifySercurityPW(String acc, String oldPw, String newPw, boolean isSecurity);
}
