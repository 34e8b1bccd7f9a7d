/*
 * Sends payment requests to a remote service and reports the outcome to the listener, both
 * asynchronously. createOrder sends "pay.order.create". On success it adds the server order id,
 * the game callback URL and the optional ex data to a copy of the params and calls onSuccess.
 * notifyYsdkPay sends "pay.notify.pay" and passes on balance and rate the same way. In both
 * methods, codes 5000000 and 5000003 resend the request until the shared retry counter runs out,
 * and every other failure goes to onFailed with error keys added to the copy.
 */
package cn.dallevan.ftimpl.pay;

import android.app.Activity;

import cn.dallevan.base.file.AssetInput;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.config.FtConfig;
import cn.dallevan.ftimpl.pay.order.CreateOrderResp;
import cn.dallevan.ftimpl.pay.ysdk.YsdkNotifyResp;

import java.io.InputStream;

public class PayHandler extends BizHandler {
	private static final String TAG = "Pay";
	 /**
	  * Counts busy-server retries. createOrder and notifyYsdkPay share it and this class never
	  * resets it, so both methods draw on one budget for the life of the handler.
	  */
	 int retryCount = 0;
	 int maxRetries = 3;
	public PayHandler(IEventPublisher accessor, Listener listener) {
		super(accessor, listener);
	}
	
	@Override
	protected void execute(Activity activity, SDKParams params) {
		throw new RuntimeException("未实现");		
	}
	public void createOrder(final Activity activity,final SDKParams params) {
		RemoteObject remote = RemoteObject.create("pay.order.create", CreateOrderResp.class, params);
		
		// Results are written into this copy so the caller's params stay unchanged. A retry
		// resends the original params, not the copy that already carries added keys.
		final SDKParams copy = new SDKParams(params);
		remote.getAsync(new RemoteObject.GetCallback() {
			@Override
			public void done(Object o) {
				onResult((CreateOrderResp) o);
			}

			public void onResult(CreateOrderResp resp) {
				LogHelper.d("pay createOrderID callback");
				if (resp.success()) {
					LogHelper.d("createOrderID success");
					LogHelper.stat(BizStat.FT_REMOTE_PAY).a(resp.stateCode()).d();
					copy.put("dsOrderId", resp.getData().getDsOrderId());//添加dsOrderId到参数中
					copy.put("payCallbackURL", getCallbackUrl(activity));//添加游戏服callbackUrl
					// ex is optional; when the server sends none, the key is simply not added to
					// copy.
					if(resp.getData().getEx()!=null)
					{
						copy.put("ex", resp.getData().getEx().toString());
					}
					LogHelper.d("call channel create");
					listener.onSuccess(copy);
				} else {
					LogHelper.d("createOrderID faile");
					int stateCode = resp.stateCode();
					// Code -1 is logged and fails at once, 5000000 and 5000003 retry, and any
					// other code fails after logging.
					switch (resp.stateCode()) {
					case -1:
						LogHelper.stat(BizStat.FT_REMOTE_PAY).a("reason", resp.composeMsg()).c().d();
						break;
					case 5000000:
					case 5000003:	
						LogHelper.stat(BizStat.FT_REMOTE_PAY).a("reason", resp.composeMsg()).b().a(stateCode).d();	
						// Trace from a fresh handler: busy replies raise retryCount to 1 and then
						// 2, resending each time. The third sets it to 3, fails the check and
						// falls through to onFailed, so at most three requests are made.
						retryCount++;
						if(retryCount<maxRetries)
						{
							createOrder(activity,params);
							// Returning skips the failure reporting below; the resent request's
							// own callback reports the outcome.
							return;
						}
						break;
					default:
						LogHelper.stat(BizStat.FT_REMOTE_PAY).a("reason", resp.composeMsg()).b().a(stateCode).d();
						break;
					}
					// Reached for -1, for other codes, and for busy codes once retries are used
					// up.
					copy.put("payFailedMsg", resp.composeMsg());
					copy.put("subCode", resp.subCode());
					copy.put("subMsg", resp.desc());
					copy.put("reason", resp.composeMsg());
					copy.put("stateCode", stateCode);
					listener.onFailed(copy);
				}
			}
		});
	}
	public void notifyYsdkPay(final Activity activity,final SDKParams params) {

		RemoteObject remote = RemoteObject.create("pay.notify.pay", YsdkNotifyResp.class, params);
		
		final SDKParams copy = new SDKParams(params);
		remote.getAsync(new RemoteObject.GetCallback() {
			@Override
			public void done(Object o) {
				onResult((YsdkNotifyResp) o);
			}

			public void onResult(YsdkNotifyResp resp) {
				LogHelper.d("pay YSDK callback");
				if (resp.success()) {
					LogHelper.d("pay YSDK success");
					LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).a(resp.stateCode()).d();
					// Balance and rate come from the parsed YsdkData ints.
					copy.put("ysdkBlance", resp.getData().getBalance());
					copy.put("ysdkRate", resp.getData().getRate());
					LogHelper.d("call pay YSDK SUCC"+copy);
					listener.onSuccess(copy);
				} else {
					LogHelper.d("pay YSDK failed");
					switch (resp.stateCode()) {
					case -1:
						LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).a("reason", resp.composeMsg()).b().a(resp.stateCode()).d();
						LogHelper.d("YSDK pay network error");
						break;
					case 5000000:
					case 5000003:
						LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).a("reason", resp.composeMsg()).b().a(resp.stateCode()).d();
						LogHelper.d("YSDK pay network or system busy,try again:"+retryCount);
						// This is the same counter createOrder uses, so retries already spent on
						// ordering shorten the budget here.
						retryCount++;
						if(retryCount<maxRetries)
						{	
							notifyYsdkPay(activity, params);
							return;
						}
						break;
					default:
						LogHelper.stat(BizStat.FT_REMOTE_YSDK_NOTIFY).a("reason", resp.composeMsg()).b().a(resp.stateCode()).d();		
						break;
					}
					copy.put("payFailedMsg", resp.composeMsg());
					copy.put("reason", resp.composeMsg());
					listener.onFailed(copy);
				}
			}
		});
	}
	/**
	 * Prefers the persisted URL. Otherwise it reads the bundled asset, decrypts it with
	 * CryptoProvider and persists the text so later calls skip the asset. Returns null when
	 * neither source yields a value.
	 */
	final String getCallbackUrl(Activity activity) {
		String persistCallbackUrl = PersistStore.getOrDefault("ft_game_callback_url", null);
		if (persistCallbackUrl != null)
			return persistCallbackUrl;

		String callbackUrl = null;
		AssetInput asset = new AssetInput(activity, FtConfig.CALLBACK_URL_ASSET);
		InputStream is = asset.toInputStream();
		if (is != null) {
			CryptoProvider crypto = CryptoProvider.getInstance();
			byte[] decrypt = crypto.decrypt(StreamUtil.readAndClose(is));
			// The bytes are turned into text with the platform default charset.
			callbackUrl = new String(decrypt);

			PersistStore.put("ft_game_callback_url", callbackUrl);
		}

		return callbackUrl;
	}
}
