/*
 * Plain data holder for nine properties bound by Jackson, each with a getter and setter whose name
 * gives the JSON key, such as appseq or packageName.
 */
package com.bravitra.peretanguy.hymnal.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON keys with no matching property are skipped instead of failing the whole read, so extra
 * fields in the input do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Application {
    /**
     * A key missing from the input leaves this at 0 and each String property at null, since only
     * the keys present are set.
     */
    private int appseq;
    private String packageName;
    private String version;
    private String message;
    private String updatePackage;
    private String installPackage;
    private String installMessage;
    private String installAppName;
    private String installAppImage;

	public int getAppseq() {
		return appseq;
	}

	public void setAppseq(int appseq) {
		this.appseq = appseq;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUpdatePackage() {
		return updatePackage;
	}

	public void setUpdatePackage(String updatePackage) {
		this.updatePackage = updatePackage;
	}

	public String getInstallPackage() {
		return installPackage;
	}

	public void setInstallPackage(String installPackage) {
		this.installPackage = installPackage;
	}

	public String getInstallMessage() {
		return installMessage;
	}

	public void setInstallMessage(String installMessage) {
		this.installMessage = installMessage;
	}

	public String getInstallAppName() {
		return installAppName;
	}

	public void setInstallAppName(String installAppName) {
		this.installAppName = installAppName;
	}

	public String getInstallAppImage() {
		return installAppImage;
	}

	public void setInstallAppImage(String installAppImage) {
		this.installAppImage = installAppImage;
	}

}
