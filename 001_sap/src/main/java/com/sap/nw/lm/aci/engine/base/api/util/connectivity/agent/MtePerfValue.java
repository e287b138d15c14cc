/*
 * Carries one set of performance readings for a monitor tree element: a reference to that element,
 * a group of int counters and values, and Date fields for when some values applied. It only stores
 * and returns values; nothing here computes, checks or relates one field to another, so any
 * consistency between fields such as a sum and its count rests with whoever fills the object.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import java.util.Date;

public class MtePerfValue {

	/**
	 * Null until set; the setter keeps whatever reference it gets, null included.
	 */
	protected MonitorTreeElement monitorTreeElement;
	
	/**
	 * Each int field starts at 0, so a field never set reads the same as a real zero reading;
	 * protected access also lets subclasses and classes in this package change fields without the
	 * setters.
	 */
	protected int perfTotalHigh;
	protected int perfTotalLow;
	protected int perfCountHigh;
	protected int perfCountLow;
	protected int alertRelevantValue;
	/**
	 * Date fields start as null rather than a time, so readers must check them before use.
	 */
	protected Date alertRelevantTime;
	protected int lastAlertStatus;
	protected int lastPerfValue;
	protected int avg00PerfValue;
	protected int avg01PerfValue;
	protected int avg05PerfValue;
	protected int avg15PerfValue;
	protected int avg01SumValue;
	protected int avg05SumValue;
	protected int avg15SumValue;
	protected int avg01CountValue;
	protected int avg05CountValue;
	protected int avg15CountValue;
	protected int maxPerfValueSeen;
	protected Date maxPerfValueTime;
	protected int minPerfValueSeen;
	protected Date minPerfValueTime;


	/**
	 * Returns the stored reference itself, so changes made through it show up here as well.
	 */
	public MonitorTreeElement getMonitorTreeElement() {
	    return monitorTreeElement;
	}

	public void setMonitorTreeElement(MonitorTreeElement value) {
	    this.monitorTreeElement = value;
	}

	public int getPerfTotalHigh() {
	    return perfTotalHigh;
	}

	/**
	 * No range check: any int, negative included, is stored as given.
	 */
	public void setPerfTotalHigh(int value) {
	    this.perfTotalHigh = value;
	}

	public int getPerfTotalLow() {
	    return perfTotalLow;
	}

	public void setPerfTotalLow(int value) {
	    this.perfTotalLow = value;
	}

	public int getPerfCountHigh() {
	    return perfCountHigh;
	}

	public void setPerfCountHigh(int value) {
	    this.perfCountHigh = value;
	}

	public int getPerfCountLow() {
	    return perfCountLow;
	}

	public void setPerfCountLow(int value) {
	    this.perfCountLow = value;
	}

	public int getAlertRelevantValue() {
	    return alertRelevantValue;
	}

	public void setAlertRelevantValue(int value) {
	    this.alertRelevantValue = value;
	}

	public Date getAlertRelevantTime() {
	    return alertRelevantTime;
	}

	/**
	 * The Date is kept as passed, not copied; a caller that later mutates it alters this value
	 * too, and the getter hands out that same object.
	 */
	public void setAlertRelevantTime(Date value) {
	    this.alertRelevantTime = value;
	}

	public int getLastAlertStatus() {
	    return lastAlertStatus;
	}

	public void setLastAlertStatus(int value) {
	    this.lastAlertStatus = value;
	}

	public int getLastPerfValue() {
	    return lastPerfValue;
	}

	public void setLastPerfValue(int value) {
	    this.lastPerfValue = value;
	}

	public int getAvg00PerfValue() {
	    return avg00PerfValue;
	}

	public void setAvg00PerfValue(int value) {
	    this.avg00PerfValue = value;
	}

	public int getAvg01PerfValue() {
	    return avg01PerfValue;
	}

	public void setAvg01PerfValue(int value) {
	    this.avg01PerfValue = value;
	}

	public int getAvg05PerfValue() {
	    return avg05PerfValue;
	}

	public void setAvg05PerfValue(int value) {
	    this.avg05PerfValue = value;
	}

	public int getAvg15PerfValue() {
	    return avg15PerfValue;
	}

	public void setAvg15PerfValue(int value) {
	    this.avg15PerfValue = value;
	}
	
	public int getAvg01SumValue()
	{
		return avg01SumValue;
	}
	
	public void setAvg01SumValue(int newAvg01SumValue)
	{
		avg01SumValue = newAvg01SumValue;
	}

	public int getAvg05SumValue()
	{
		return avg05SumValue;
	}
	
	public void setAvg05SumValue(int newAvg05SumValue)
	{
		avg05SumValue = newAvg05SumValue;
	}
	
	public int getAvg15SumValue()
	{
		return avg15SumValue;
	}
	
	public void setAvg15SumValue(int newAvg15SumValue)
	{
		avg15SumValue = newAvg15SumValue;
	}
	
	/**
	 * Sum and count values are stored separately and are never combined or divided in this class.
	 */
	public int getAvg01CountValue()
	{
		return avg01CountValue;
	}
	
	public void setAvg01CountValue(int newAvg01CountValue)
	{
		avg01CountValue = newAvg01CountValue;
	}

	public int getAvg05CountValue()
	{
		return avg05CountValue;
	}
	
	public void setAvg05CountValue(int newAvg05CountValue)
	{
		avg05CountValue = newAvg05CountValue;
	}
	
	public int getAvg15CountValue()
	{
		return avg15CountValue;
	}
	
	public void setAvg15CountValue(int newAvg15CountValue)
	{
		avg15CountValue = newAvg15CountValue;
	}
	
	public int getMaxPerfValueSeen() {
	    return maxPerfValueSeen;
	}

	public void setMaxPerfValueSeen(int value) {
	    this.maxPerfValueSeen = value;
	}

	public Date getMaxPerfValueTime() {
	    return maxPerfValueTime;
	}

	public void setMaxPerfValueTime(Date value) {
	    this.maxPerfValueTime = value;
	}

	public int getMinPerfValueSeen() {
	    return minPerfValueSeen;
	}

	public void setMinPerfValueSeen(int value) {
	    this.minPerfValueSeen = value;
	}

	public Date getMinPerfValueTime() {
	    return minPerfValueTime;
	}

	/**
	 * As with the other Date setters, passing null clears the stored time.
	 */
	public void setMinPerfValueTime(Date value) {
	    this.minPerfValueTime = value;
	}

	
	
}
