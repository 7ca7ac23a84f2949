// Stand-in for the Bukkit API: the console, with every permission.
package org.bukkit.command;

public class CommandSender {

    protected boolean op = true;

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
