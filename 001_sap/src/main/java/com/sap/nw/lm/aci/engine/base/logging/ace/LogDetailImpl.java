/*
 * Declares the key and time stamp accessors of IMutableLogDetail again as abstract, so each
 * concrete log detail, such as GeneralLogDetailImpl, must hold these values itself.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogDetail;

public abstract class LogDetailImpl implements IMutableLogDetail {
	@Override
	public abstract int getHeaderKey();

	@Override
	public abstract void setHeaderKey(int headerKey);

	@Override
	public abstract int getDetailKey();

	@Override
	public abstract void setDetailKey(int detailKey);

	@Override
	public abstract long getTimeStamp();

	@Override
	public abstract void setTimeStamp(long timeStamp);
}
