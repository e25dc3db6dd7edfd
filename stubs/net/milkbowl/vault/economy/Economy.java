// Stand-in for Vault's Economy API: the one call the plugin makes.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);
}
