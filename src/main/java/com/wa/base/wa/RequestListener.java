package com.wa.base.wa;

/**
 * The protocol helper passed to items while a record is filled.
 */
class RequestListener implements IWaItem.IWaProtocolHelper {
}
