package com.sap.archtech.archconn.mbeans;

/**
 * Local remote interface for SAP_ITSAMArchSelParmAccessor
 */
public interface SAP_ITSAMArchSelParmAccessor {


	/**
	 * Description:etArchSetSelParams(propList:string[]{EmbeddedInstance="SAP_ITSAMArchSelParm"},archSetName:string{in},uiLocale:binary{in})
	 * @param archSetName Multiplicity:1: @in
	 * @param uiLocale Multiplicity:1: @in
	 * @return result propList
	 */
	public SAP_ITSAMArchSelParm[]
		getArchSetSelParams(/*@in*/ java.lang.String archSetName, /*@in*/ byte[] uiLocale);


	/**
	 * Description:sJobDefinitionAvailable(archSetName:string{in},isAvailable:boolean{out})
	 * @param archSetName Multiplicity:1: @in
	 * @return isAvailable
	 */
	public boolean
		isJobDefinitionAvailable(/*@in*/ java.lang.String archSetName);


}
