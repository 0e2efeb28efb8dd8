/*
 * Has getters only, so its fields are set by reflection-based parsing or same-package code; a
 * value absent from the data stays null.
 */
package com.prirozo.Repository.entity;

/**
 * One formula found by 中药识方. title comes from the server as hex-encoded UTF-8 (shown through
 * TextDecoder); pid is the id of its HTML page, passed on to SysHtmlDetail as a String.
 */
public class CedPrescriptionEntity {
	String pid;
	String title;

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}
}
