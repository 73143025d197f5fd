// Stand-in host for the Fabric build: does Fabric Loader's and the Minecraft server's part, and no more. It reads
// fabric.mod.json from the classpath, creates and calls the "main" and "client" entrypoints, fires command
// registration into the server's dispatcher and SERVER_STARTED, ticks the server (END_SERVER_TICK after each tick,
// then each modded client's tasks and END_CLIENT_TICK), runs console lines (the README's console verbs) as the events
// the game would fire, prints what players get, and saves the persistent state when it stops.
package stubhost;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_4208;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

public class FabricHost {
    private final Path runDir;
    private final PrintStream out;
    private final Map<String, class_310> clients = new LinkedHashMap<>();
    private MinecraftServer server;

    public FabricHost(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public MinecraftServer server() { return server; }

    /** The online player of that name (any case), or null. */
    public class_3222 player(String name) { return server.method_3760().method_14566(name); }

    /** The loader's start, command registration and SERVER_STARTED, on the calling thread (the server thread). */
    public void start() {
        try {
            Files.createDirectories(runDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Event.clearAll();
        PayloadTypeRegistry.clearAll();
        ServerPlayNetworking.clearAll();
        ClientPlayNetworking.clearAll();
        server = new MinecraftServer(runDir, out);
        server.setThread(Thread.currentThread());
        FabricLoader loader = FabricLoader.setUp(runDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Runs the client entrypoints in the same process as the server, which Fabric Loader does
        // only on a physical client and never on a dedicated server.
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Passes null where the game gives a command registry access, so a listener gets no
        // registry lookups from that argument here.
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().getDispatcher(), null, class_2170.class_5364.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Runs n server ticks: queued tasks, END_SERVER_TICK, then each modded client's tasks and END_CLIENT_TICK. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            guard(server::runTasks);
            // Only END_SERVER_TICK fires; the game also fires START_SERVER_TICK and the world tick
            // events on each tick.
            guard(() -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server));
            for (class_310 client : clients.values()) {
                guard(client::runTasks);
                // Client ticks run here on the server thread, one after each server tick, where a
                // real client ticks on its own thread.
                guard(() -> client.runAs(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client)));
            }
        }
    }

    /** SERVER_STOPPING, saving every dirty persistent state under runDir/world, SERVER_STOPPED. */
    public void stop() {
        guard(() -> ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server));
        server.save();
        guard(() -> ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server));
        server.print("server", "Stopped");
    }

    /** Runs one console line on the calling thread; a failure is printed and does not end the host. */
    public void run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty()) return;
        guard(() -> dispatch(trimmed));
    }

    private void guard(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(String line) {
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "join" -> join(words[1], Arrays.asList(words).contains("op"), Arrays.asList(words).contains("vanilla"));
            case "leave" -> leave(words[1]);
            case "setblock" -> server.method_30002().setBlockState(pos(words, 1), class_2248.byId(words[4]).defaultState());
            case "wait" -> tick(Integer.parseInt(words[1]));
            case "stop" -> stop();
            default -> {
                class_3222 player = player(words[0]);
                if (player == null) {
                    server.print("server", "No player or verb named " + words[0]);
                } else {
                    act(player, words, line.substring(words[0].length()).strip());
                }
            }
        }
    }

    private void join(String name, boolean op, boolean vanilla) {
        if (player(name) != null) {
            server.print("server", name + " is already online");
            return;
        }
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, profile);
        class_2338 spawn = world.method_43126();
        player.setPosition(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        if (op) server.method_3760().addOp(profile);
        server.method_3793().add(profile);
        class_310 client = vanilla ? null : new class_310(player);
        player.field_13987 = new class_3244(player, client);
        server.method_3760().add(player);
        server.print("server", name + " joined the game");
        // The packet sender is null here, where Fabric passes one the listener can send with; the
        // same holds for the client JOIN below.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
        if (client != null) {
            clients.put(name.toLowerCase(Locale.ROOT), client);
            client.runAs(() -> ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.handler, null, client));
        }
    }

    private void leave(String name) {
        class_3222 player = player(name);
        if (player == null) {
            server.print("server", name + " is not online");
            return;
        }
        player.method_7346();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        server.method_3760().remove(player);
        clients.remove(name.toLowerCase(Locale.ROOT));
        server.print("server", player.name() + " left the game");
    }

    private void act(class_3222 player, String[] words, String rest) {
        String verb = words.length > 1 ? words[1] : "";
        if (verb.startsWith("/")) {
            server.method_3734().method_44252(player.method_5671(), rest);
            return;
        }
        switch (verb) {
            case "say" -> say(player, rest.substring(3).strip());
            case "click" -> {
                if (player.currentScreenHandler == null) {
                    server.print("server", player.name() + " has no menu open");
                    return;
                }
                String how = words.length > 3 ? words[3] : "left";
                player.currentScreenHandler.method_7593(Integer.parseInt(words[2]), how.equals("right") ? 1 : 0,
                        how.equals("shift") ? class_1713.field_7794 : class_1713.field_7790, player);
            }
            case "close" -> player.method_7346();
            case "tp" -> {
                if (words.length > 5) player.setWorld(server.world(class_2960.method_60654(words[5])));
                player.setPosition(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            }
            case "look" -> player.lookAt(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "hold" -> player.method_31548().method_5447(player.method_31548().selectedSlot,
                    new class_1799(class_1792.byId(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "use" -> {
                for (class_1268 hand : class_1268.values()) {
                    if (player.method_5998(hand).method_7960()) continue;
                    if (UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), hand).result().method_23665()) break;
                }
            }
            case "useblock" -> {
                class_2338 pos = pos(words, 2);
                class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), pos, false);
                for (class_1268 hand : class_1268.values()) {
                    if (UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), hand, hit).method_23665()) break;
                }
            }
            case "break" -> {
                class_2338 pos = pos(words, 2);
                class_2680 state = player.method_37908().method_8320(pos);
                if (state.isAir()) {
                    server.print("server", "There is no block at " + words[2] + " " + words[3] + " " + words[4]);
                    return;
                }
                // The block is removed at once, with no PlayerBlockBreakEvents.BEFORE, which in
                // the game runs first and can cancel the break, and with no drops.
                player.method_37908().setBlockState(pos, class_2248.AIR.defaultState());
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(player.method_37908(), player, pos, state, null);
            }
            case "kill" -> {
                class_1309 victim = new class_1309(class_1299.byId(words[2]), player.method_37908());
                class_243 at = player.method_19538();
                victim.setPosition(at.field_1352, at.field_1351, at.field_1350);
                victim.remove();
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(victim, new class_1282(player));
            }
            case "die" -> {
                player.setLastDeath(new class_4208(player.method_37908().method_27983(), player.method_24515()));
                server.print("server", player.name() + " died");
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new class_1282(null));
                // Here the same player object keeps its inventory and is moved at once; the game
                // drops the inventory unless keepInventory is on, makes a new player object on
                // respawn after the client asks for it, and fires the respawn events.
                class_2338 spawn = server.method_30002().method_43126();
                player.setWorld(server.method_30002());
                player.setPosition(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
            }
            default -> server.print("server", "Unknown action: " + rest);
        }
    }

    /** Chat: broadcast to everyone unless an ALLOW_CHAT_MESSAGE listener refuses it. */
    private void say(class_3222 player, String text) {
        boolean allowed = ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker()
                .allowChatMessage(new class_7471(text), player, new class_2556.class_7602(class_2561.method_43470(player.name())));
        if (!allowed) return;
        // Lines go straight to each player with no CHAT_MESSAGE event, which the game fires once a
        // chat message is sent.
        for (class_3222 p : server.method_3760().method_14571()) p.show("<" + player.name() + "> " + text);
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * Starts in args[0] (default: the working directory), ticks 20 times a second on its server thread and runs the
     * lines read from standard input there, in order; "wait N" holds the following lines back N ticks. Ends on "stop"
     * or at the end of the input.
     */
    public static void main(String[] args) throws InterruptedException {
        FabricHost host = new FabricHost(Path.of(args.length > 0 ? args[0] : "").toAbsolutePath(), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(end);
        }, "console");
        reader.setDaemon(true);
        Thread serverThread = new Thread(() -> {
            host.start();
            reader.start();
            long next = System.nanoTime();
            int waiting = 0;
            while (true) {
                for (String line; waiting == 0 && (line = lines.poll()) != null; ) {
                    String trimmed = line.strip();
                    if (line == end || trimmed.equals("stop")) {
                        host.stop();
                        return;
                    }
                    if (trimmed.startsWith("wait ")) waiting = Integer.parseInt(trimmed.substring(5).strip()); else host.run(trimmed);
                }
                host.tick(1);
                if (waiting > 0) waiting--;
                next += TimeUnit.MILLISECONDS.toNanos(50);
                long sleep = next - System.nanoTime();
                if (sleep > 0) {
                    try {
                        TimeUnit.NANOSECONDS.sleep(sleep);
                    } catch (InterruptedException e) {
                        host.stop();
                        return;
                    }
                }
            }
        }, "Server thread");
        serverThread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
        serverThread.start();
        serverThread.join();
    }
}
