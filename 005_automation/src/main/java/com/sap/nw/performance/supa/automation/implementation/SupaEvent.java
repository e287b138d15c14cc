package com.sap.nw.performance.supa.automation.implementation;

/**
 * Internal SUPA implementation class. Use {@link Supa} instead
 */
public enum SupaEvent {
	//Write to log file / command line
	Supa, IsEnabled, SetEnabled, SetLogLevel, AddLogHandler, 
	//Measurement
	StartMeasurement, StopMeasurement, ResetDataProviders, 
	//Output
	WriteExcelReport, UploadResult, 
	//Server management
	Finish, ShutdownServer, 	
	//Setter/getter
	GetConfiguration, GetResultDirectory, AddCustomData, GetSummaryData,
	//Statistics and evaluation
	GetQualityScore, GetMeasuredSteps, SetAutomationType
}
