/*
 * A container for one server reply. It pairs the status, message and server-time fields with a
 * flow-state int and three lists of Repository entities. The getters hand back the stored list
 * references themselves, so a caller that changes a returned list changes the list inside this
 * object. Each list stays null until its setter is called.
 */
package com.prirozo.Me.entity;

import com.prirozo.Repository.entity.CucurrentDataEntity;
import com.prirozo.Repository.entity.ExchangedataEntity;
import com.prirozo.Repository.entity.LastDataEntity;

import java.util.List;

public class MedMainEntity {
	private int flowstate;
	/**
	 * Any of the three lists may be null if never set, so callers should check before iterating.
	 */
	private List<CucurrentDataEntity> cucurrentdata;
	private List<ExchangedataEntity> exchangedata;
	private List<LastDataEntity> lastdata;
	private String serverTime;
	private String msg;
	private int status;
	public int getFlowstate() {
		return flowstate;
	}
	public List<CucurrentDataEntity> getCucurrentdata() {
		return cucurrentdata;
	}
	public List<ExchangedataEntity> getExchangedata() {
		return exchangedata;
	}
	public List<LastDataEntity> getLastdata() {
		return lastdata;
	}
	public String getServerTime() {
		return serverTime;
	}
	public String getMsg() {
		return msg;
	}
	public int getStatus() {
		return status;
	}
	public void setFlowstate(int flowstate) {
		this.flowstate = flowstate;
	}
	public void setCucurrentdata(List<CucurrentDataEntity> cucurrentdata) {
		this.cucurrentdata = cucurrentdata;
	}
	public void setExchangedata(List<ExchangedataEntity> exchangedata) {
		this.exchangedata = exchangedata;
	}
	public void setLastdata(List<LastDataEntity> lastdata) {
		this.lastdata = lastdata;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
