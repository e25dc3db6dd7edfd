// Stand-in for a Minecraft server running Bukkit: it loads the plugin that plugin.yml names, runs its
// scheduled tasks tick by tick and prints what is broadcast or sent. Its console reads standard input,
// a command a line: "tick N" runs N ticks (20 a second), "/command" is typed by a player who is not an
// operator and has no permissions, any other line by the console, an operator; "stop" or the end of
// input stops it. Arguments NAME=BALANCE register an in-memory Vault Economy holding those accounts.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, ServicesManager {
    private record Task(Runnable runnable, long due, long period) {
    }

    public final List<String> out = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin plugin;
    private boolean enabled = true;
    private long currentTick;

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder, Map<String, Double> accounts) throws ReflectiveOperationException {
        Bukkit.server = this;
        if (!accounts.isEmpty()) {
            Economy economy = name -> accounts.getOrDefault(name, 0.0);
            services.put(Economy.class, new RegisteredServiceProvider<>(economy));
        }
        // Unlike Bukkit, which loads plugin jars from the plugins folder, this stub loads only the
        // one plugin that plugin.yml on the classpath names.
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public void disablePlugin(JavaPlugin plugin) {
        if (!enabled) return;
        enabled = false;
        tasks.clear();
        plugin.onDisable();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    public void schedule(Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + delay, period));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due() > currentTick || !tasks.remove(task)) continue;
                if (task.period() > 0) schedule(task.runnable(), task.period(), task.period());
                task.runnable().run();
            }
        }
    }

    void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public void dispatch(String line) {
        boolean op = !line.startsWith("/");
        CommandSender sender = new CommandSender() {
            public boolean isOp() {
                return op;
            }

            // The permission name is ignored here, and the answer is operator status alone,
            // whereas Bukkit also checks granted permissions and the defaults declared in
            // plugin.yml.
            public boolean hasPermission(String permission) {
                return op;
            }

            public void sendMessage(String message) {
                print((op ? "[console] " : "[player] ") + message);
            }
        };
        String[] words = line.substring(op ? 0 : 1).split(" ");
        if (!enabled || commands == null || !commands.containsKey(words[0])) {
            sender.sendMessage("Unknown command");
        } else if (!plugin.onCommand(sender, new Command(words[0]), words[0],
                Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(String.valueOf(commands.get(words[0]).get("usage")).replace("<command>", words[0]));
        }
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Map<String, Double> accounts = new HashMap<>();
        for (String arg : args) {
            String[] account = arg.split("=");
            accounts.put(account[0], Double.parseDouble(account[1]));
        }
        Server server = new Server(new File("plugins"), accounts);
        Scanner console = new Scanner(System.in);
        String line;
        while (console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop")) {
            if (line.startsWith("tick ")) server.tick(Integer.parseInt(line.substring(5)));
            else if (!line.isEmpty()) server.dispatch(line);
        }
        server.disablePlugin(server.plugin);
    }
}
