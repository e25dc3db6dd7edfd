/*
 * A Bukkit plugin that runs a repeating timer which, when no minigame is running and a Vault
 * economy account holds enough money, starts one minigame picked at random from six. Each minigame
 * method broadcasts its rules and schedules a five-minute task that broadcasts the end and clears
 * the shared minigameActive flag. The admin command startminigame enters the same start path
 * directly. The economy hook must succeed in onEnable before the timer is scheduled, because the
 * timer reads the balance on every run.
 */
package com.example.socialwelfare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SocialWelfarePlugin extends JavaPlugin {

    /**
     * Set by setupEconomy during onEnable; when no provider is found, the plugin disables itself
     * and no timer ever reads this field.
     */
    private Economy economy;
    private String sourceAccountName;
    /**
     * Turned into ticks at 20 per second, so the default 30 gives 30 * 60 * 20 = 36000 ticks
     * between runs.
     */
    private long intervalMinutes;
    private double minBalance;
    /**
     * Set true by startRandomMinigame and set false again only by the five-minute end task of the
     * chosen minigame; both the timer and the command refuse to start while it is true.
     */
    private boolean minigameActive = false;

    /**
     * Shared by the minigame pick and the guess-number target.
     */
    private Random random = new Random();

    // Lưu trạng thái minigame, ví dụ đếm lượt nhập số của mỗi người chơi
    private Map<UUID, Integer> numberInputCount = new HashMap<>();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so the getConfig reads below
        // find the file.
        saveDefaultConfig();

        // Returning here skips the config reads and the timer, which would otherwise call
        // getBalance on a null economy.
        if (!setupEconomy()) {
            getLogger().severe("Vault hoặc Economy plugin không được cài đặt!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Each default applies when its key is missing, for example 30 minutes and a minimum of
        // 10000.
        sourceAccountName = getConfig().getString("source-account", "ServerBank");
        intervalMinutes = getConfig().getLong("interval-minutes", 30);
        minBalance = getConfig().getDouble("min-balance", 10000);

        startScheduledMinigames();

        getLogger().info("SocialWelfarePlugin đã được bật.");
    }

    @Override
    public void onDisable() {
        getLogger().info("SocialWelfarePlugin đã tắt.");
    }

    private boolean setupEconomy() {
        // Asks the Bukkit services manager for whatever plugin registered a Vault Economy; null
        // means none did.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    private void startScheduledMinigames() {
        // The first run comes after 20 ticks, about one second, and later runs follow every
        // intervalMinutes.
        new BukkitRunnable() {
            @Override
            public void run() {
                // A running minigame makes this tick do nothing, so games never overlap and no
                // funding message is shown.
                if (minigameActive) return;

                double balance = economy.getBalance(sourceAccountName);
                // With the default minimum of 10000, a balance of 9999.99 broadcasts the funding
                // request and starts nothing.
                if (balance <= 0 || balance < minBalance) {
                    Bukkit.broadcastMessage(ChatColor.RED +
                            "[Quỹ nhà nước] Quỹ không còn tiền, mong được donate để hỗ trợ.");
                    return;
                }

                startRandomMinigame();
            }
        }.runTaskTimer(this, 20L, intervalMinutes * 60L * 20L);
    }

    /**
     * Filled on the first start, then reused, so the order of the adds fixes which index maps to
     * which game.
     */
    private final List<Runnable> minigames = new ArrayList<>();

    private void startRandomMinigame() {
        // Set before the chosen game runs, so a command arriving mid-start already sees a game as
        // active.
        minigameActive = true;
        numberInputCount.clear();

        // Khởi tạo danh sách minigame 1 lần duy nhất
        if (minigames.isEmpty()) {
            minigames.add(this::minigameGuessNumber);
            minigames.add(this::minigameTrueFalse);
            minigames.add(this::minigameFastClick);
            minigames.add(this::minigameTrivia);
            minigames.add(this::minigameGuessWord);
            minigames.add(this::minigameLottery);
        }
    
        // nextInt(6) gives an index from 0 to 5, so each of the six games has an equal chance.
        Runnable selectedMinigame = minigames.get(random.nextInt(minigames.size()));
        selectedMinigame.run();
    }
    

    // === MINIGAME: Dự đoán số từ 1 đến 200 ===
    private void minigameGuessNumber() {
        double balance = economy.getBalance(sourceAccountName);
        // Used only in the announcement; a zero or negative balance shows 1000 instead.
        double maxReward = balance > 0 ? balance : 1000.0; // nếu không có tiền thì thưởng 1000 xu mẫu
        // nextInt(200) yields 0 to 199, so adding one gives 1 to 200.
        final int targetNumber = random.nextInt(200) + 1; // số đúng từ 1 đến 200
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: Dự đoán số từ 1 đến 200 ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Bạn có 3 lượt nhập số (1-200). Số dự đoán phải cách số đúng trong khoảng 20 đơn vị.");
        // A maxReward of 12345.678 is shown with two decimals as 12345.68.
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Nhập số bằng lệnh /guess <số>. Ai đoán gần nhất sẽ được thưởng tối đa " + String.format("%.2f", maxReward) + " từ quỹ.");

        // Thiết lập timeout 5 phút
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame Dự đoán số đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // === MINIGAME: True/False ===
    private void minigameTrueFalse() {
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: True or False ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Bạn sẽ được hỏi một câu hỏi đúng/sai. Trả lời bằng /tf true hoặc /tf false.");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Trả lời đúng nhận thưởng từ quỹ.");
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame True/False đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // === MINIGAME: Click nhanh ===
    private void minigameFastClick() {
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: Click nhanh ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Ai nhấn nút (hoặc chạy lệnh) nhanh nhất sẽ nhận thưởng.");
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame Click nhanh đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // === MINIGAME: Trivia ===
    private void minigameTrivia() {
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: Trivia ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Trả lời câu hỏi kiến thức bằng /answer <câu trả lời>.");
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame Trivia đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // === MINIGAME: Đoán từ ===
    private void minigameGuessWord() {
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: Đoán từ ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Đoán từ được chọn bằng lệnh /guessword <từ đoán>.");
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame Đoán từ đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // === MINIGAME: Lottery ===
    private void minigameLottery() {
        Bukkit.broadcastMessage(ChatColor.GOLD + "=== Minigame: Lottery ===");
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Mua vé số ảo với lệnh /lottery <số tiền>. Nếu trúng thưởng nhận tiền từ quỹ.");
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.broadcastMessage(ChatColor.GREEN + "Minigame Lottery đã kết thúc!");
                minigameActive = false;
            }
        }.runTaskLater(this, 20 * 60 * 5);
    }

    // Lệnh cho admin để bắt đầu minigame ngay lập tức
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only this command is handled; returning false for others lets Bukkit show its usage
        // message.
        if (command.getName().equalsIgnoreCase("startminigame")) {
            // Operators pass even without the permission node.
            if (sender.isOp() || sender.hasPermission("socialwelfare.startminigame")) {
                if (minigameActive) {
                    sender.sendMessage(ChatColor.RED + "Minigame đang diễn ra, không thể bắt đầu minigame mới.");
                    return true;
                }
                // Unlike the timer, this path does not check the account balance before starting.
                startRandomMinigame();
                sender.sendMessage(ChatColor.GREEN + "Minigame mới đã được bắt đầu.");
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Bạn không có quyền thực hiện lệnh này.");
                return true;
            }
        }
        return false;
    }
}
