// Stand-in host for the NeoForge build: does FML's and the Minecraft server's part, and no more. It builds the mod
// bus and NeoForge.EVENT_BUS with the real bus's BusBuilder, reads META-INF/neoforge.mods.toml, constructs the mod's
// @Mod class with the mod bus and its ModContainer, posts the mod-bus events (registers, payload handlers), then
// RegisterCommandsEvent into the server's dispatcher and ServerStartedEvent; it ticks the server (queued tasks,
// ServerTickEvent.Post, menu syncs, network deliveries), runs console lines (the verbs of README.md's "Start the
// NeoForge build") as the events the game would post, prints what players get, and saves the saved data when it stops.
package stubhost;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Unlike FML with a real server, it loads exactly one mod, and several console actions post only
 * the event without the game's own follow-up, such as drops, item use or respawning.
 */
public class NeoForgeHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final Path runDir;
    private final PrintStream out;
    private MinecraftServer server;

    public NeoForgeHost(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public MinecraftServer server() { return server; }

    /** The online player of that name (any case), or null. */
    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    /** FML's start (mod construction, mod-bus events), command registration and ServerStartedEvent, on this thread. */
    public void start() {
        try {
            Files.createDirectories(runDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bootstrap.bootStrap();
        FMLPaths.setGameDir(runDir);
        server = new MinecraftServer(runDir.resolve("world"), out);
        server.setServerThread(Thread.currentThread());
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS = NeoForge.newGameBus();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        IModInfo info = readModInfo();
        ModContainer container = new ModContainer(info, modBus);
        ModList.setLoadedMods(List.of(container));
        construct(findModClass(info.getModId()), modBus, container);
        // Only the data component registry gets a RegisterEvent here, where NeoForge posts one for
        // every registry, so a DeferredRegister for any other registry leaves its holders unbound.
        modBus.post(new RegisterEvent(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE));
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** Runs n server ticks: queued tasks, ServerTickEvent.Post, open menus synced, network deliveries. */
    public void tick(int n) {
        server.setServerThread(Thread.currentThread());
        for (int i = 0; i < n; i++) {
            server.tickServer();
            // Only Post is posted; NeoForge also posts ServerTickEvent.Pre before each tick.
            guard(() -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)));
            for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
                if (p.containerMenu != null) guard(p.containerMenu::broadcastChanges);
            }
            NetworkRegistry.deliverPending();
        }
    }

    /** ServerStoppingEvent, then every dirty saved data written under runDir/world. */
    public void stop() {
        guard(() -> NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)));
        // Only saved data is written, and no ServerStoppedEvent follows, unlike a real server
        // stop.
        for (ServerLevel level : server.getAllLevels()) level.getDataStorage().save();
        ServerLifecycleHooks.setCurrentServer(null);
        server.print("server", "Stopped");
    }

    /** Runs one console line on the calling thread, then the network deliveries it caused; failures are printed. */
    public void run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty()) return;
        server.setServerThread(Thread.currentThread());
        guard(() -> dispatch(trimmed));
        NetworkRegistry.deliverPending();
    }

    private void guard(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
        }
    }

    private void dispatch(String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "join" -> join(words[1], Arrays.asList(words).contains("op"), Arrays.asList(words).contains("vanilla"));
            case "leave" -> leave(words[1]);
            case "setblock" -> server.overworld().setBlockAndUpdate(pos(words, 1), block(words[4]));
            case "wait" -> tick(Integer.parseInt(words[1]));
            case "stop" -> stop();
            default -> {
                ServerPlayer player = player(words[0]);
                if (player == null) server.print("server", "No player or verb named " + words[0]);
                else act(player, words, line.substring(words[0].length()).strip());
            }
        }
    }

    private void join(String name, boolean op, boolean vanilla) {
        if (player(name) != null) {
            server.print("server", name + " is already online");
            return;
        }
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        BlockPos spawn = level.getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        if (op) server.getPlayerList().op(profile);
        server.getProfileCache().add(profile);
        Minecraft client = vanilla ? null : new Minecraft(new LocalPlayer(level, profile));
        Connection connection = new Connection(client, vanilla ? Set.of() : NetworkRegistry.getChannels());
        if (client != null) client.setConnection(connection);
        player.connection = new ServerGamePacketListenerImpl(player, connection);
        level.addFreshEntity(player);
        server.getPlayerList().placeNewPlayer(player);
        server.print("server", name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(String name) {
        ServerPlayer player = player(name);
        if (player == null) {
            server.print("server", name + " is not online");
            return;
        }
        player.closeContainer();
        // No PlayerLoggedOutEvent is posted, where NeoForge posts one when a player leaves.
        server.getPlayerList().remove(player);
        player.level().getEntities().remove(player);
        server.print("server", player.getGameProfile().getName() + " left the game");
    }

    private void act(ServerPlayer player, String[] words, String rest) {
        String verb = words.length > 1 ? words[1] : "";
        String name = player.getGameProfile().getName();
        if (verb.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
            return;
        }
        switch (verb) {
            case "say" -> say(player, rest.substring(3).strip());
            case "click" -> {
                if (player.containerMenu == null) {
                    server.print("server", name + " has no menu open");
                    return;
                }
                String how = words.length > 3 ? words[3] : "left";
                player.containerMenu.clicked(Integer.parseInt(words[2]), how.equals("right") ? 1 : 0,
                        how.equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
            }
            case "close" -> player.closeContainer();
            case "tp" -> player.teleportTo(words.length > 5 ? server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[5]))) : player.serverLevel(),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
            case "look" -> player.lookAt(new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "use" -> {
                for (InteractionHand hand : InteractionHand.values()) {
                    if (player.getItemInHand(hand).isEmpty()) continue;
                    // Only the event is posted: an uncancelled RightClickItem does not go on to
                    // the item's own use, as it does in the game.
                    if (cancelled(new PlayerInteractEvent.RightClickItem(player, hand))) break;
                }
            }
            case "useblock" -> {
                for (InteractionHand hand : InteractionHand.values()) {
                    // Each hand is tried even when empty, and no block or item use follows an
                    // uncancelled event, unlike the game.
                    if (cancelled(new PlayerInteractEvent.RightClickBlock(player, hand, pos(words, 2)))) break;
                }
            }
            case "break" -> {
                BlockPos pos = pos(words, 2);
                BlockState state = player.level().getBlockState(pos);
                if (state.isAir()) {
                    server.print("server", "There is no block at " + words[2] + " " + words[3] + " " + words[4]);
                } else if (!cancelled(new BlockEvent.BreakEvent(player.level(), pos, state, player))) {
                    // The block just turns to air, with no drops, tool wear or experience, unlike
                    // a real break.
                    player.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                }
            }
            case "place" -> {
                BlockPos pos = pos(words, 3);
                BlockState before = player.level().getBlockState(pos);
                BlockState placed = block(words[2]);
                // The block is set from its id alone, so no held item is needed or used up, unlike
                // a real placement.
                player.level().setBlockAndUpdate(pos, placed);
                if (cancelled(new BlockEvent.EntityPlaceEvent(player.level(), pos, placed, player))) {
                    player.level().setBlockAndUpdate(pos, before);
                }
            }
            case "drop" -> {
                ItemStack held = player.getMainHandItem();
                if (held.isEmpty()) {
                    server.print("server", name + " holds nothing to drop");
                    return;
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                player.drop(held, true);
            }
            case "pickup" -> {
                ItemStack stack = new ItemStack(item(words[2]));
                ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
                ItemStack original = stack.copy();
                if (player.getInventory().add(stack)) {
                    // The item entity never enters the level and no ItemEntityPickupEvent.Pre
                    // comes first, unlike NeoForge's pickup.
                    NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, entity, original));
                }
            }
            case "kill" -> {
                LivingEntity victim = new LivingEntity(entityType(words[2]), player.level());
                victim.setPos(player.getX(), player.getY(), player.getZ());
                // Only LivingDeathEvent is posted, for an entity that never enters the level;
                // nothing drops and cancelling changes nothing.
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(player)));
            }
            case "die" -> {
                player.setLastDeathLocation(Optional.of(GlobalPos.of(player.level().dimension(), player.blockPosition())));
                server.print("server", name + " died");
                // The result of the post is ignored, so the player always returns to spawn, where
                // in the game cancelling LivingDeathEvent stops the death.
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(null)));
                BlockPos spawn = server.overworld().getSharedSpawnPos();
                player.teleportTo(server.overworld(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
            }
            // Posted every time the line runs, even for an advancement already earned and with no
            // criteria checked, where the game posts it once, when the advancement becomes done.
            case "advancement" -> NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, new AdvancementHolder(ResourceLocation.parse(words[2]))));
            default -> server.print("server", "Unknown action: " + rest);
        }
    }

    /** Chat: ServerChatEvent, then the line to everyone unless a listener cancelled it. */
    private void say(ServerPlayer player, String text) {
        if (cancelled(new ServerChatEvent(player, text, Component.literal(text)))) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.show("<" + player.getGameProfile().getName() + "> " + text);
    }

    private static <E extends Event & ICancellableEvent> boolean cancelled(E event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** Ids the stand-in does not know yet become new entries: the console may name any block, item or entity. */
    private static <T> T byId(Registry<T> registry, String id, Supplier<T> create) {
        ResourceLocation key = ResourceLocation.parse(id);
        T value = registry.get(key);
        // New entries are added at any time here, where the game's registries are frozen after
        // startup and reject them.
        return value != null ? value : Registry.register(registry, key, create.get());
    }

    private static BlockState block(String id) { return byId(BuiltInRegistries.BLOCK, id, Block::new).defaultBlockState(); }
    private static Item item(String id) { return byId(BuiltInRegistries.ITEM, id, Item::new); }
    private static EntityType<?> entityType(String id) { return byId(BuiltInRegistries.ENTITY_TYPE, id, () -> new EntityType<>(0.6f, 1.8f)); }

    /** modId and version of the first [[mods]] entry of neoforge.mods.toml. */
    private static IModInfo readModInfo() {
        String toml;
        try (var in = loader().getResourceAsStream(MODS_TOML)) {
            if (in == null) throw new IllegalStateException(MODS_TOML + " is not on the classpath");
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the first modId and version lines after [[mods]] are read, without TOML parsing; a
        // version such as ${file.jarVersion} stays literal, where FML fills it in.
        String mods = toml.substring(toml.indexOf("[[mods]]"));
        String modId = tomlString(mods, "modId");
        ArtifactVersion version = new DefaultArtifactVersion(tomlString(mods, "version"));
        return new IModInfo() {
            @Override public String getModId() { return modId; }
            @Override public ArtifactVersion getVersion() { return version; }
        };
    }

    private static String tomlString(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException(MODS_TOML + " has no " + key);
        return m.group(1);
    }

    /** The class annotated @Mod(modId) among the classes beside neoforge.mods.toml (its directory or jar). */
    private static Class<?> findModClass(String modId) {
        URL toml = loader().getResource(MODS_TOML);
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("file")) {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else if (toml.openConnection() instanceof JarURLConnection jar) {
                try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                    file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            }
            for (String n : names) {
                if (n.endsWith("module-info.class")) continue;
                Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader());
                Mod annotation = c.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)) return c;
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    /** FML's construction: the constructor's parameters are filled by type (mod bus, mod container). */
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        try {
            Constructor<?> ctor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(ctor.getParameterTypes())
                    .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : null).toArray();
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    private static ClassLoader loader() {
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : NeoForgeHost.class.getClassLoader();
    }

    /**
     * Starts in args[0] (default: the working directory), ticks 20 times a second on its server thread and runs the
     * lines read from standard input there, in order; "wait N" holds the following lines back N ticks. Ends on "stop"
     * or at the end of the input.
     */
    public static void main(String[] args) throws InterruptedException {
        NeoForgeHost host = new NeoForgeHost(Path.of(args.length > 0 ? args[0] : "").toAbsolutePath(), System.out);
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
                    if (trimmed.startsWith("wait ")) waiting = Integer.parseInt(trimmed.substring(5).strip());
                    else host.run(trimmed);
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
