/*
 * Checks the SDK's A/B test calls against the test collector: per-experiment config from the
 * server or the local cache, refused requests, typed v2 values, and the v2 refresh timer. ask
 * collects the answers from getABTestConfig into a list and drains pending requests, so the checks
 * see finished work.
 */
package com.wellevia.dfga.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevia.dfga.sdk.app.bean.ABTestConfig;
import com.wellevia.dfga.sdk.app.manager.AbTestCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbTestTest extends SdkTestSupport {

    /**
     * Copy-on-write because the callback adds answers, and it may run on another thread than the
     * test.
     */
    private final List<ABTestConfig> answers = new CopyOnWriteArrayList<>();

    private void ask(String projectName, String experimentId, Object extend) throws Exception {
        sdk().getABTestConfig(ctx, projectName, experimentId,
                Collections.singletonMap("source", extend), answers::add);
        drainRequests();
    }

    private static List<String> requests(String path) {
        // Filters the recorded collector requests by path prefix, so /abtest matches both
        // /abtest/config and /abtest/v2.
        return collector.requests.stream().filter(r -> r.startsWith(path)).collect(Collectors.toList());
    }

    @Test
    public void experimentConfigFromServerOrCache() throws Exception {
        launch().EnableDataCollect();
        ask("PWAssist", "shop_layout", "menu");
        ABTestConfig answer = answers.get(0);
        // The first answer comes from the network: its request carries source=menu, and the config
        // is version 3 with shop_layout set to grid or list.
        assertTrue(requests("/abtest/config").get(0).contains("source=menu"));
        assertTrue(answer.isNetworkData());
        assertEquals(3, answer.getConfig().getVersion());
        assertTrue(Arrays.asList("grid", "list").contains(answer.getConfig().getConfig().get("shop_layout")));
        // A second drain lets the exposure event for shop_layout reach the collector.
        drainRequests();
        assertEquals("shop_layout", received().get(0).getAsJsonObject("properties").get("$experimentId").getAsString());

        // Answers 1 to 3 follow the order of the asks. retired comes from the cache as version 9,
        // and unknown has no config. retired is still answered from the cache while the collector
        // is stopped.
        AbTestCache.save(ctx, "PWAssist", "retired", "{\"abTestConfig\":{\"config\":{\"x\":1},\"version\":9}}");
        ask("PWAssist", "retired", 1);
        ask("PWAssist", "unknown", true);
        assertFalse(answers.get(1).isNetworkData());
        assertEquals(9, answers.get(1).getConfig().getVersion());
        assertNull(answers.get(2).getConfig());
        collector.stop();
        ask("PWAssist", "retired", 1);
        startCollector(collector.port());
        assertEquals(9, answers.get(3).getConfig().getVersion());
    }

    @Test
    public void invalidRequestIsNotSent() throws Exception {
        launch();
        // An empty project name and a plain Object as the extend value must both be refused before
        // any callback or request happens.
        ask("", "shop_layout", "menu");
        ask("PWAssist", "shop_layout", new Object());
        assertTrue(answers.isEmpty());
        assertTrue(requests("/abtest").isEmpty());
    }

    @Test
    public void v2ValuesAreTypedAsTheDefault() throws Exception {
        launch();
        sdk().forceRefreshABTestConfig(ctx);
        drainRequests();
        // Each v2 value comes back with the type of its default. A stored value of another type,
        // or a missing key, returns the default itself, as shop_layout with -1 and bonus_coins
        // with none show.
        assertTrue(Arrays.asList("grid", "list").contains(sdk().getABTestConfigV2(ctx, "shop_layout", "")));
        assertTrue(sdk().getABTestConfigV2(ctx, "bonus_coins", 0) >= 50);
        assertTrue(sdk().getABTestConfigV2(ctx, "daily_reset_ms", 0L) >= 43200000L);
        assertTrue(sdk().getABTestConfigV2(ctx, "reward_scale", 0d) >= 1.0);
        assertEquals(-1, (int) sdk().getABTestConfigV2(ctx, "shop_layout", -1));
        assertEquals("none", sdk().getABTestConfigV2(ctx, "bonus_coins", "none"));
        assertEquals("none", sdk().getABTestConfigV2(ctx, "missing", "none"));
        assertTrue(sdk().getABTestConfigV2(ctx, "new_tutorial", Boolean.TRUE) instanceof Boolean);
    }

    @Test
    public void timerRefreshesForTheCurrentUserWhileCollecting() throws Exception {
        launch().EnableDataCollect();
        sdk().activateABTestV2Timer(ctx, true);
        // 121 timer seconds give three /abtest/v2 requests, and login then adds a fourth one that
        // carries loginId=bob.
        idle(121);
        drainRequests();
        assertEquals(3, requests("/abtest/v2").size());
        sdk().login("bob");
        drainRequests();
        assertTrue(requests("/abtest/v2").get(3).contains("loginId=bob"));
        sdk().activateABTestV2Timer(ctx, false);
        // Stopping the timer, and later restarting it while collection is disabled, must add no
        // request, so the count stays at four.
        idle(61);
        sdk().disableDataCollect(ctx);
        sdk().activateABTestV2Timer(ctx, true);
        idle(61);
        drainRequests();
        assertEquals(4, requests("/abtest/v2").size());
    }
}
