// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.QQToken), which no registry serves
// here: the access token and open id of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private long expireTimeMillis;
	private String openId;

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null
				&& System.currentTimeMillis() < expireTimeMillis;
	}
}
