/*
 * Plain holder that UpdateHandler fills from the version JSON with JsonUtils.toObject;
 * UpdateHandler then reads VerCode, DownloadURL and DownloadName from it.
 */
package com.telleria.library_core.updates;

public class UpdateVersion {
	/**
	 * Compared with the installed versionCode; a higher value means an update is offered.
	 */
	private int VerCode;
	private String VerName;
	private String DownloadURL;
	private String DownloadName;

	public int getVerCode() {
		return VerCode;
	}

	public void setVerCode(int verCode) {
		this.VerCode = verCode;
	}

	public String getVerName() {
		return VerName;
	}

	public void setVerName(String verName) {
		this.VerName = verName;
	}

	public String getDownloadURL() {
		return DownloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.DownloadURL = downloadURL;
	}

	public String getDownloadName() {
		return DownloadName;
	}

	public void setDownloadName(String downloadName) {
		this.DownloadName = downloadName;
	}
}
