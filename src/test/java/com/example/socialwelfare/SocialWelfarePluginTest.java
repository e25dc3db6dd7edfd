/*
 * Runs the plugin inside the stub Server against a temporary plugins folder and checks it only
 * through the lines collected in server.out. Each test builds a fresh Server, which enables the
 * plugin at once, then drives it with dispatch and tick, where 20 ticks make a second.
 */
package com.example.socialwelfare;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SocialWelfarePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;

    private void start(double fund) throws Exception {
        server = new Server(folder.getRoot(), Map.of("ServerBank", fund));
    }

    private long count(String text) {
        return server.out.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void disablesItselfWithoutVault() throws Exception {
        // An empty account map registers no Economy, so the plugin is expected to disable itself,
        // and the stub then answers every command with Unknown command.
        server = new Server(folder.getRoot(), Map.of());
        server.dispatch("startminigame");
        server.tick(20);
        assertEquals(1, count("Unknown command"));
        assertEquals(0, count("Minigame"));
    }

    @Test
    public void runsScheduledMinigamesWhileTheFundHasMoney() throws Exception {
        start(20000);
        server.tick(19);
        assertEquals(0, count("=== Minigame"));
        server.tick(1);
        assertEquals(1, count("=== Minigame"));
        // 6000 ticks are five minutes, and the round that started at tick 20 is expected to end
        // within them.
        server.tick(6000);
        assertEquals(1, count("kết thúc"));

        // The file goes into the data folder that the next Server gives the plugin, so the plugin
        // reads a one-minute interval of 1200 ticks, and the asserts place the warnings at ticks
        // 20 and 1220.
        Files.writeString(new File(folder.getRoot(), "SocialWelfare/config.yml").toPath(), "interval-minutes: 1\n");
        start(0);
        server.tick(1219);
        assertEquals(1, count("Quỹ không còn tiền"));
        server.tick(1);
        assertEquals(2, count("Quỹ không còn tiền"));
        assertEquals(0, count("=== Minigame"));
    }

    @Test
    public void startMinigameNeedsPermissionAndNoRunningMinigame() throws Exception {
        start(5000);
        server.dispatch("/startminigame");
        assertEquals(1, count("không có quyền"));
        server.dispatch("startminigame");
        server.dispatch("startminigame");
        assertEquals(1, count("đang diễn ra"));
        server.tick(6000);
        server.dispatch("startminigame");
        assertEquals(2, count("Minigame mới"));
        assertEquals(1, count("kết thúc"));
    }

    @Test
    public void guessNumberOffersTheFundAsMaximumReward() throws Exception {
        start(5000);
        // Starts fresh rounds, each ended by 6000 ticks, until the guess-number game comes up, and
        // gives up after 200 tries.
        for (int i = 0; i < 200 && count("Dự đoán số từ") == 0; i++) {
            server.dispatch("startminigame");
            server.tick(6000);
        }
        assertEquals(1, count("tối đa " + String.format("%.2f", 5000.0)));
    }
}
