// Stand-in for the Bukkit API: an op has every permission; messages are printed and kept.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.*;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final InetSocketAddress address;
    private final EntityPlayer handle;

    public Player(String name, InetSocketAddress address, boolean op) {
        this.name = name;
        this.address = address;
        // Without op, this sender holds no permission, even ones Bukkit grants to everyone by
        // default.
        this.op = op;
        handle = new EntityPlayer(name);
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
