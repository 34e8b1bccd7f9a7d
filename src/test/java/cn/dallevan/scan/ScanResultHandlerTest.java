package cn.dallevan.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;

import com.alibaba.game.assistant.GameSdkTest;
import com.alibaba.game.assistant.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;

/** QR scan as the game starts it: call("scanBusiness") → the scan screen → the decoded code → the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanResultHandlerTest {

    BackendServer server;

    public static class Heard extends SDKEventReceiver {
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Subscribe(event = 10)
        private void onScanSucc(String api, SDKParams params) {
            events.add("10:" + api);
        }

        @Subscribe(event = 11)
        private void onScanFailed(String api, Integer code, String msg) {
            events.add("11:" + api + ":" + code);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The camera shows a QR code holding the given text: the scan screen opens, its preview frame is decoded. */
    static void scan(MainActivity main, String text) throws Exception {
        FTGameSdk.call("scanBusiness", main, null);
        Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProxyActivity screen = Robolectric.buildActivity(ProxyActivity.class, proxy).setup().get();
        SurfaceView surface = (SurfaceView) find(screen.getWindow().getDecorView());
        Object qrView = surface.getParent();
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Camera camera = field(qrView, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the code held up in the middle of the picture, inside the scan frame
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static android.view.View find(android.view.View view) {
        if (view instanceof SurfaceView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scannedCodesLogInThePcOrderItsGoodsOrFailWithTheirCode() throws Exception {
        server = GameSdkTest.startBackend();
        JsonObject qr = new JsonObject();
        qr.addProperty("qrcodeOpen", true);
        GameSdkTest.serverConfig.add("qrcodeConfig", qr);
        GameSdkTest.acceptLogin(server, "tk-1", "u-1");
        final List<String> seen = new CopyOnWriteArrayList<String>();
        server.handle("account.qrcode.login", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                seen.add("login " + request.getAsJsonObject("data").get("uuid").getAsString());
                return new JsonObject();
            }
        });
        server.handle("pay.qrcode.queryDetail", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                seen.add("detail " + request.getAsJsonObject("data").get("uuid").getAsString());
                return JsonParser.parseString("{\"order\":{\"cpOrderId\":\"cp-1\",\"amount\":600,\"productName\":\"Gems\"},"
                        + "\"role\":{\"roleId\":\"pc-r\",\"roleName\":\"PcHero\",\"roleLevel\":\"9\",\"zoneId\":\"z-9\",\"zoneName\":\"Zone 9\"}}")
                        .getAsJsonObject();
            }
        });
        server.handle("pay.order.create", new BackendServer.Service() {
            @Override
            public JsonObject handle(JsonObject request) {
                JsonObject data = request.getAsJsonObject("data");
                seen.add("order " + data.get("cpOrderId").getAsString() + " " + data.get("amount").getAsInt()
                        + " " + data.getAsJsonObject("roleInfo").get("roleId").getAsString());
                JsonObject order = new JsonObject();
                order.addProperty("orderId", "ds-1");
                return order;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final Heard heard = new Heard();
        MainActivity main = GameSdkTest.startLoggedIn();

        scan(main, "https://pc.example/qr?type=auth&uuid=u-42");
        waitForEvents(heard, 1);
        assertEquals(Arrays.asList("login u-42"), seen);
        assertEquals(Arrays.asList("10:scanBusiness"), heard.events);

        // a code of another type is refused before any request
        scan(main, "https://pc.example/qr?type=coupon&uuid=u-43");
        waitForEvents(heard, 2);
        assertEquals("11:scanBusiness:1007", heard.events.get(1));
        assertEquals(1, seen.size());

        // an order code: its detail, then the order is placed for the PC role (the pay stand-in leaves it unpaid)
        scan(main, "https://pc.example/qr?type=order&uuid=u-44&platform=android");
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.size() > 2;
            }
        });
        assertEquals(Arrays.asList("login u-42", "detail u-44", "order cp-1 600 pc-r"), seen);
    }

    static void waitForEvents(final Heard heard, final int count) throws Exception {
        GameSdkTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return heard.events.size() >= count;
            }
        });
    }
}
