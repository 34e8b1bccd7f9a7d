package cn.dallevan.base.remote.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.httpdns.HostOption;
import cn.dallevan.base.httpdns.HttpDNS;
import cn.dallevan.base.httpdns.HttpDNSService;
import cn.dallevan.base.httpdns.domain.DomainCache;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.utils.persist.PersistStore;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.GameSdkTest;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.BackendServer;
import standin.httpdns.HttpDnsServer;

/** The SDK's backend calls resolve through RemoteDns: HTTPDNS answers when it may, else the system DNS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DnsManagerTest {

    @Test
    public void backendCallsResolveThroughHttpDnsWithTtlAndFallBackToTheSystemDns() throws Exception {
        BackendServer backend = GameSdkTest.startBackend();
        HttpDnsServer httpDns = new HttpDnsServer().answer("game.example", 3, "127.0.0.1");
        httpDns.start();
        try {
            JsonObject dnsConfig = new JsonObject();
            dnsConfig.addProperty("dnsOpen", true);
            GameSdkTest.serverConfig.add("dnsConfig", dnsConfig);
            AppStartTest.startMain();
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return PersistStore.getOrDefault("ft_inited", false);
                }
            });
            assertTrue(SystemConfig.getInstance().getByAnnotation(DnsConfig.class).isDnsOpen());
            assertTrue("init's backend calls went through RemoteDns", PersistStore.getOrDefault("ft_inited", false));
            RemoteDns dns = RemoteManager.getInstance().getDnsManager();
            // the SDK's own filter degrades every host: the system DNS answers
            assertTrue(dns.lookup("localhost").get(0).isLoopbackAddress());
            assertTrue(httpDns.getAsked().isEmpty());

            final HttpDNSService service = HttpDNS.getService(RuntimeEnvironment.getApplication(), "dssdk");
            service.setDegradationFilter(new HttpDNSService.DegradationFilter() {
                public boolean shouldDegradeHttpDNS(String host) {
                    return false;
                }
            });
            HostOption option = HostOption.debugOption();
            option.setHyHttpHost(httpDns.getHost());
            HttpDNS.openDebugMode(option);

            assertNull("not cached yet: asked in the background", service.getIpsByHost("game.example"));
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return DomainCache.getInstance().containsDomain("game.example");
                }
            });
            List<InetAddress> addresses = dns.lookup("game.example");
            assertEquals("127.0.0.1", addresses.get(0).getHostAddress());
            assertEquals(Collections.singletonList("game.example"), httpDns.getAsked());

            Thread.sleep(4100); // past the 3 s ttl
            assertEquals("the expired entry still serves", "127.0.0.1", dns.lookup("game.example").get(0).getHostAddress());
            GameSdkTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return httpDns.getAsked().size() > 1;
                }
            });
            assertEquals("while it is asked again", 2, httpDns.getAsked().size());
        } finally {
            httpDns.stop();
            backend.stop();
        }
    }
}
