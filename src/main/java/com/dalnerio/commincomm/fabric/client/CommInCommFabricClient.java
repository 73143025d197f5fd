package com.dalnerio.commincomm.fabric.client;

import com.dalnerio.commincomm.fabric.network.CicClientPresencePayload;
import com.dalnerio.commincomm.fabric.network.CicExportToClientPayload;
import com.dalnerio.commincomm.fabric.network.CicImportEntryPayload;
import com.dalnerio.commincomm.fabric.network.CicImportListDonePayload;
import com.dalnerio.commincomm.fabric.network.CicPaperImportFilePayload;
import com.dalnerio.commincomm.fabric.network.CicRequestImportListPayload;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * Client-side entry point for CommInComm Fabric.
 *
 * - Registers a receiver for {@link CicExportToClientPayload}: saves the .cfg to CommInSave/.
 * - Registers a receiver for {@link CicRequestImportListPayload}: scans CommInSave/ and
 *   sends all files back to the server one at a time.
 * - Registers a receiver for {@link CicClientPresencePayload} that does nothing.
 */
public final class CommInCommFabricClient implements ClientModInitializer {

    // PublicBukkitValues keys written by the Paper plugin's export item
    private static final String PDC_KIND = "commincomm:cic_export_kind";
    private static final String PDC_NAME = "commincomm:cic_export_name";
    private static final String PDC_JSON = "commincomm:cic_export_json";
    /**
     * This is the compound under the item's custom data that holds the three keys above.
     */
    private static final String NBT_PUBLIC_BUKKIT_VALUES = "PublicBukkitValues";

    // Small rolling dedup so the watcher does not re-trigger on the same item every tick. It holds
    // a key for each of the 41 inventory slots, so items held together never push each other out.
    private static final int DEDUP_CAPACITY = 41;
    /**
     * The set keeps insertion order, so its first element is the key seen longest ago and is
     * evicted first.
     * It is only touched from the tick handler.
     */
    private static final Set<String> RECENTLY_PROCESSED = new LinkedHashSet<>();

    /**
     * The export and import receivers hand their work to the client thread through execute(), so
     * file writes and messages happen there.
     */
    @Override
    public void onInitializeClient() {
        // Export: save incoming .cfg fragments to local disk
        ClientPlayNetworking.registerGlobalReceiver(
                CicExportToClientPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> handleExport(context.player(), payload)
                )
        );

        // Import request: send all local .cfg files back to the server
        ClientPlayNetworking.registerGlobalReceiver(
                CicRequestImportListPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> handleImportRequest(context.player())
                )
        );

        // Presence payload from the server: nothing to do
        ClientPlayNetworking.registerGlobalReceiver(
                CicClientPresencePayload.TYPE,
                (payload, context) -> { }
        );

        // On join: scan CommInSave/ and push all files
        registerPaperImportJoinScan();

        // Watch the player's inventory for CIC export items and auto-save them to CommInSave/
        registerExportItemWatcher();
    }

    // ---- Export handler -------------------------------------------------------

    private static void handleExport(class_746 player, CicExportToClientPayload payload) {
        try {
            // The reported file name may carry a numeric suffix if the name was already taken.
            Path written = CicClientFileStore.write(payload.kind(), payload.name(), payload.json());
            // The file is written even with no player; only the message is skipped.
            if (player != null) {
                player.method_7353(
                        class_2561.method_43469("commincomm.msg.save_local_ok",
                                written.getFileName().toString()),
                        false
                );
            }
        } catch (IOException e) {
            if (player != null) {
                player.method_7353(
                        class_2561.method_43469("commincomm.msg.save_local_fail",
                                String.valueOf(e.getMessage())),
                        false
                );
            }
        }
    }

    // ---- Import request handler -----------------------------------------------

    private static void handleImportRequest(class_746 player) {
        // Each file goes in its own payload, followed by a done payload with the count. The done
        // payload is sent even for zero files, so the server can tell when the list ends.
        List<CicClientFileStore.ScannedFile> files = CicClientFileStore.scan();
        for (CicClientFileStore.ScannedFile file : files) {
            ClientPlayNetworking.send(new CicImportEntryPayload(file.fileName(), file.content()));
        }
        ClientPlayNetworking.send(new CicImportListDonePayload(files.size()));
        if (player != null && files.isEmpty()) {
            player.method_7353(
                    class_2561.method_43471("commincomm.msg.import_none_found"),
                    false
            );
        }
    }

    // ---- Paper import join scan -----------------------------------------------

    /**
     * Scans CommInSave/ when the player joins and pushes all files to the server.
     */
    private void registerPaperImportJoinScan() {
        // This runs on every join and sends the same scan under a different payload type, with no
        // done marker and no message.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            List<CicClientFileStore.ScannedFile> files = CicClientFileStore.scan();
            for (CicClientFileStore.ScannedFile file : files) {
                ClientPlayNetworking.send(new CicPaperImportFilePayload(file.fileName(), file.content()));
            }
        });
    }

    // ---- Client-side export watcher -------------------------------------------

    /**
     * Watches the local player's inventory every client tick for any CIC export items.
     * When one is found, reads the JSON from the item's NBT and saves it to CommInSave/
     * on the player's machine.
     */
    private void registerExportItemWatcher() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The player is null while no world is loaded.
            class_746 player = client.field_1724;
            if (player == null) return;

            class_1661 inventory = player.method_31548();
            int size = inventory.method_5439();
            // Every slot is checked on every tick, so an export item left in the inventory is seen
            // again each tick. Only the dedup set stops repeated writes.
            for (int i = 0; i < size; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack == null || stack.method_7960()) continue;

                // The Paper plugin stores the export data in PublicBukkitValues within CUSTOM_DATA.
                var customData = stack.method_57824(class_9334.field_49628);
                if (customData == null) continue;

                class_2487 root = customData.method_57461();
                if (!root.method_10545(NBT_PUBLIC_BUKKIT_VALUES)) continue;
                class_2487 pbv = root.method_10562(NBT_PUBLIC_BUKKIT_VALUES);

                // All three keys are required; an item missing any of them is ignored.
                if (!pbv.method_10545(PDC_KIND) || !pbv.method_10545(PDC_NAME) || !pbv.method_10545(PDC_JSON)) continue;

                String kind = pbv.method_10558(PDC_KIND);
                String name = pbv.method_10558(PDC_NAME);
                String json = pbv.method_10558(PDC_JSON);

                handleExportItem(player, kind, name, json);
            }
        });
    }

    private static void handleExportItem(class_746 player, String kind, String name, String json) {
        // The key combines kind, name and the JSON hash. A key seen again moves to the newest end,
        // so the same item saves again only after it was gone while 41 newer keys pushed it out.
        String dedupKey = kind + "|" + name + "|" + json.hashCode();
        if (RECENTLY_PROCESSED.remove(dedupKey)) {
            RECENTLY_PROCESSED.add(dedupKey);
            return;
        }
        // The key is marked before writing, so a failed write is not retried on the next tick.
        markProcessed(dedupKey);

        try {
            Path written = CicClientFileStore.write(kind, name, json);
            player.method_7353(
                    class_2561.method_43469("commincomm.msg.save_local_ok",
                            written.getFileName().toString()),
                    false
            );
        } catch (IOException e) {
            player.method_7353(
                    class_2561.method_43469("commincomm.msg.save_local_fail",
                            String.valueOf(e.getMessage())),
                    false
            );
        }
    }

    /**
     * At most DEDUP_CAPACITY (41) keys are kept; adding a 42nd drops the oldest.
     */
    private static void markProcessed(String key) {
        RECENTLY_PROCESSED.add(key);
        while (RECENTLY_PROCESSED.size() > DEDUP_CAPACITY) {
            RECENTLY_PROCESSED.remove(RECENTLY_PROCESSED.iterator().next());
        }
    }
}
