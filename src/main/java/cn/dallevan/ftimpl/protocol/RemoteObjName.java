/*
 * Holds the dotted remote method names the client sends, each tagged with a RemoteRequestKey
 * annotation naming its request class. The text before the first dot acts as the service name that
 * RouteConfig falls back to when no service route lists the full name, so "pay.order.create" falls
 * back to routes scoped on "pay". The class only carries constants and cannot be instantiated.
 */
package cn.dallevan.ftimpl.protocol;

import cn.dallevan.base.remote.RemoteRequestKey;
import cn.dallevan.ftimpl.actwindow.net.request.ActAwardRequest;
import cn.dallevan.ftimpl.actwindow.model.protocol.ActivityParams;
import cn.dallevan.ftimpl.actwindow.net.request.WindowConfigRequest;
import cn.dallevan.ftimpl.init.checkupdate.AppVersionParams;
import cn.dallevan.ftimpl.init.config.ConfigCheckRequest;
import cn.dallevan.ftimpl.login.extra.LoginExtra;
import cn.dallevan.ftimpl.login.token.TokenExchangeRequest;
import cn.dallevan.ftimpl.message.model.request.MessageCheckRequest;
import cn.dallevan.ftimpl.pay.notify.PayNotifyRequest;
import cn.dallevan.ftimpl.pay.order.CreateOrderReq;
import cn.dallevan.ftimpl.protocol.dynamic.DynamicRequest;
import cn.dallevan.log.model.LogReportBody;
import cn.dallevan.scan.adapter.QrLoginRequest;
import cn.dallevan.scan.adapter.QrPayDetailRequest;

/**
 * 远程对象名；
 */
public class RemoteObjName {
    // 该类不允许实例化，拋出 IllegalAccessError 错误；
    private RemoteObjName(){
        // Throwing here blocks instantiation even through reflection, which the private modifier
        // alone does not stop.
        throw new IllegalAccessError("Do not call constructor of RemoteObjName.");
    }


    @RemoteRequestKey(clasz = ProtocolRequest.class)
    public static final String SECURITY_KEY = "system.getSecurityKey";

    @RemoteRequestKey(clasz = ConfigCheckRequest.class)
    public static final String CONFIG_CHECK = "system.config.check";

    @RemoteRequestKey(clasz = AppVersionParams.class)
    public static final String RES_GAME_CHECK = "res.game.check";

    /**
     * LOG_SDK and LOG_COMMON share LogReportBody, so only the method name tells the two calls
     * apart.
     */
    @RemoteRequestKey(clasz = LogReportBody.class)
    public static final String LOG_SDK = "log.collect.sdklog";

    @RemoteRequestKey(clasz = LogReportBody.class)
    public static final String LOG_COMMON = "log.collect.commonlog";

    @RemoteRequestKey(clasz = LoginExtra.class)
    public static final String ACCOUNT_LOGIN = "account.login";

    @RemoteRequestKey(clasz = TokenExchangeRequest.class)
    public static final String TOKEN_EXCHANGE = "token.exchange";

    /**
     * The three names starting with "pay" share any scope route for "pay" unless a service route
     * lists one of them by full name.
     */
    @RemoteRequestKey(clasz = CreateOrderReq.class)
    public static final String PAY_ORDER_CREATE = "pay.order.create";

    @RemoteRequestKey(clasz = PayNotifyRequest.class)
    public static final String PAY_NOTIFY = "pay.notify.pay";

    @RemoteRequestKey(clasz = DynamicRequest.class)
    public static final String DYNAMIC_REQUEST = "dynamic.request";

    @RemoteRequestKey(clasz = QrLoginRequest.class)
    public static final String ACCOUNT_QRCODE_LOGIN = "account.qrcode.login";

    @RemoteRequestKey(clasz = QrPayDetailRequest.class)
    public static final String PAY_QRCODE_DETAIL = "pay.qrcode.queryDetail";

    /**
     * WINDOWS_CONFIG_CHECK and the two windows.act names share the service prefix "windows".
     */
    @RemoteRequestKey(clasz = WindowConfigRequest.class)
    public static final String WINDOWS_CONFIG_CHECK = "windows.config.check";

    @RemoteRequestKey(clasz = MessageCheckRequest.class)
    public static final String MSG_CHECK = "msg.check";

    @RemoteRequestKey(clasz=ActivityParams.class)
    public static final String WINDOWS_ACT_FETCH = "windows.act.fetch";

    @RemoteRequestKey(clasz=ActAwardRequest.class)
    public static final String WINDOWS_ACT_AWARD = "windows.act.award";
}
