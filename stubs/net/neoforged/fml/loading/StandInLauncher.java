// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JsonOps;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.MixinEnvironment;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.ModFileScanData;

/**
 * The loader's part, for this one mod, in a single process: fills ModList, builds the mod bus, constructs the
 * mod, registers its @EventBusSubscriber classes, fires the registration and setup events, loads its configs,
 * then runs an integrated server with one level and one player, the client ticking beside it. Needs the
 * MixinAgent (-javaagent). Usage: StandInLauncher [ticks] [configDir]
 */
public final class StandInLauncher {
    public static final String MOD_ID = "integrated_superheroes";
    private static final String MOD_PACKAGE = "com/eltelio/integrated_superheroes/";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** The mods of the stand-in host, as ModList lists them beside this one. */
    public static final List<String> STAND_IN_MODS = List.of("minecraft", "neoforge", "marvel", "marvellegacy",
            "infinity_gauntlet", "jei", "geckolib", "viltrumitecore", "viltrumiteflight", "alexscaves", "iceandfire",
            "scguns", "weather2", "mutantmonsters", "anthology", "antarchy");

    /** The stand-in mods whose mod class the loader constructs, with their ids, before this mod. */
    private static final Map<String, String> STAND_IN_MOD_CLASSES = Map.of(
            "jei", "mezz.jei.neoforge.JustEnoughItems",
            "marvel", "net.tintankgames.marvel.MarvelSuperheroes",
            "marvellegacy", "com.stxllarplanes.marvellegacy.MarvelLegacy",
            "infinity_gauntlet", "net.redgitreds.infinitygauntlet.InfinityGauntletMod");

    /** What Minecraft's bootstrap and the other mods' own registration load before the mod's registries bind. */
    private static final List<String> BOOTSTRAP_CLASSES = List.of("net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.item.CreativeModeTabs",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.item.alchemy.Potions", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry",
            "com.iafenvoy.iceandfire.registry.IafEntities", "com.iafenvoy.iceandfire.registry.IafMobEffects",
            "top.ribs.scguns.init.ModEntities", "top.ribs.scguns.init.ModItems", "com.eltelio.antarchy.content.AntarchyObjects",
            "com.eltelio.antarchy.content.AntarchySoundEvents", "dev.baranhan.viltrumitecore.ViltrumiteCore",
            "dev.baranhan.viltrumitecore.item.ViltrumiteItems", "dev.baranhan.viltrumitecore.effect.ViltrumiteEffects",
            "com.eltelio.anthology.effect.AnthologyEffects", "fuzs.mutantmonsters.init.ModRegistry");

    public record Host(IEventBus modBus, ModContainer container, Object mod, List<String> subscribers,
            List<String> keyMappings, MinecraftServer server, ServerLevel level, ServerPlayer player,
            Minecraft client) {
        /** One server tick with the client ticking beside it, a frame after each client tick. */
        public void tick() {
            server.tickServer(() -> true);
            client.runTick();
        }
    }

    private static Host host;

    private StandInLauncher() {
    }

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 40;
        Path configDir = Path.of(args.length > 1 ? args[1] : "run/config");
        Host running = boot(configDir);
        for (int i = 0; i < ticks; i++) {
            running.tick();
        }
        // Mixin's audit loads the targets the run left unloaded, so the summary shows every mixin applied or failed.
        MixinEnvironment.getCurrentEnvironment().audit();
        print(running);
        System.out.println("[host] ran " + ticks + " ticks; server tick count " + running.server().getTickCount());
        running.server().stopServer();
    }

    /** Boots the mod once per process; later calls return the same host. */
    public static synchronized Host boot(Path configDir) {
        if (host != null) {
            return host;
        }
        if (!MixinAgent.active()) {
            throw new IllegalStateException("Start the JVM with -javaagent:<the agent jar> so the mod's mixins apply");
        }
        List<String> loaded = new ArrayList<>(STAND_IN_MODS);
        loaded.add(MOD_ID);
        ModList.get().setLoaded(loaded);

        List<IEventBus> buses = new ArrayList<>();
        new TreeMap<>(STAND_IN_MOD_CLASSES).forEach((id, name) -> {
            IEventBus bus = BusBuilder.builder().build();
            ModLoader.addModBus(bus);
            construct(name, bus, new ModContainer(id, bus));
            buses.add(bus);
        });
        IEventBus modBus = BusBuilder.builder().build();
        ModLoader.addModBus(modBus);
        buses.add(modBus);
        ModContainer container = new ModContainer(MOD_ID, modBus);
        List<String> subscribers = new ArrayList<>();
        String modClass = scan(modBus, subscribers);
        Object mod = construct(modClass, modBus, container);

        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.STARTUP, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);

        BOOTSTRAP_CLASSES.forEach(StandInLauncher::load);
        buses.forEach(RegisterEvent::postAll);
        ModLoader.postEvent(new RegisterPayloadHandlersEvent());
        ModLoader.postEvent(new EntityAttributeCreationEvent());
        ModLoader.postEvent(new RegisterCapabilitiesEvent());
        ModLoader.postEvent(new ModifyDefaultComponentsEvent()).getPatches()
                .forEach((item, patches) -> patches.forEach(item::modifyDefaultComponentsFrom));
        ModLoader.postEvent(new FMLCommonSetupEvent()).runEnqueuedWork();
        ModLoader.postEvent(new FMLClientSetupEvent()).runEnqueuedWork();
        RegisterKeyMappingsEvent keys = ModLoader.postEvent(new RegisterKeyMappingsEvent());
        ModLoader.postEvent(new RegisterGuiLayersEvent());
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postEvent(new EntityRenderersEvent.AddLayers());
        List<String> keyMappings = keys.getKeyMappings().stream().map(k -> k.getName()).toList();

        MinecraftServer server = new MinecraftServer();
        loadData(server);
        // Server configs are read from the same configDir as the others, while NeoForge keeps them
        // in each world's serverconfig folder and loads them when that world starts.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, configDir);
        ServerLevel level = server.createLevel(Level.OVERWORLD);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        // The player is placed without a network connection, and the client's player is built
        // directly, not from a login over the network as in the real game.
        ServerPlayer player = new ServerPlayer(server, level, profile, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);

        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client, client.level, new ClientPacketListener(profile));
        // The server's spawn packet gives the client's player the same entity id as the server's.
        client.player.setId(player.getId());
        client.level.addFreshEntity(client.player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(client.player));
        // The client builds the creative tabs once its player has joined.
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false)));

        host = new Host(modBus, container, mod, subscribers, keyMappings, server, level, player, client);
        return host;
    }

    /**
     * What the server's data reload does with the data folders on the class path: each tag file is loaded
     * through its registry's TagLoader into that registry, each advancement is added to the server, the
     * recipe files are handed to the server's RecipeManager, and the global loot modifiers that
     * global_loot_modifiers.json lists are decoded with their registered codecs.
     */
    private static void loadData(MinecraftServer server) {
        Map<String, Set<ResourceLocation>> tags = new TreeMap<>();
        Map<ResourceLocation, com.google.gson.JsonElement> recipes = new HashMap<>();
        List<ResourceLocation> lootModifiers = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLauncher.class.getClassLoader().getResources("data"))) {
                // Only data folders unpacked on disk are read here: a "data" folder inside a jar
                // has another URL protocol and is skipped, while the real server's reload also
                // reads the data packed in mod jars.
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path data = Path.of(url.toURI());
                try (Stream<Path> walk = Files.walk(data)) {
                    for (Path file : walk.filter(f -> f.toString().endsWith(".json")).toList()) {
                        List<String> parts = new ArrayList<>();
                        data.relativize(file).forEach(part -> parts.add(part.toString()));
                        String namespace = parts.get(0);
                        String kind = parts.get(1);
                        if ("tags".equals(kind)) {
                            int folderEnd = "worldgen".equals(parts.get(2)) ? 4 : 3;
                            String folder = String.join("/", parts.subList(2, folderEnd));
                            tags.computeIfAbsent(folder, f -> new TreeSet<>())
                                    .add(ResourceLocation.fromNamespaceAndPath(namespace, path(parts, folderEnd)));
                        } else if ("advancement".equals(kind)) {
                            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                            // Only the names of an advancement's criteria are kept; the real
                            // server decodes the whole advancement, with its parent, display,
                            // rewards and requirements.
                            List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path(parts, 2));
                            server.getAdvancements().add(new AdvancementHolder(id, new Advancement(criteria)));
                        } else if ("recipe".equals(kind)) {
                            recipes.put(ResourceLocation.fromNamespaceAndPath(namespace, path(parts, 2)), JsonParser.parseString(Files.readString(file)));
                        } else if ("neoforge".equals(namespace) && "loot_modifiers".equals(kind)
                                && "global_loot_modifiers".equals(path(parts, 2))) {
                            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                                lootModifiers.clear();
                            }
                            json.getAsJsonArray("entries").forEach(entry -> lootModifiers.add(ResourceLocation.parse(entry.getAsString())));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        tags.forEach((folder, ids) -> loadTags(
                RegistryAccess.HOST.registryByName(ResourceLocation.withDefaultNamespace(folder)).orElseThrow(), folder, ids));
        server.getRecipeManager().apply(recipes);
        lootModifiers.stream().distinct().forEach(id -> LootModifierManager.add(lootModifier(id)));
    }

    /** Decodes data/<ns>/loot_modifiers/<path>.json with the codec its "type" names. */
    private static IGlobalLootModifier lootModifier(ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
        try (InputStream in = StandInLauncher.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("No loot modifier file " + file);
            }
            JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
            return NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getOptional(type)
                    .orElseThrow(() -> new IllegalStateException("Unknown loot modifier type " + type))
                    .codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String path(List<String> parts, int from) {
        String joined = String.join("/", parts.subList(from, parts.size()));
        return joined.substring(0, joined.length() - ".json".length());
    }

    private static <T> void loadTags(Registry<T> registry, String folder, Set<ResourceLocation> ids) {
        TagLoader<T> loader = new TagLoader<>(registry::getOptional, "tags/" + folder);
        ids.forEach(loader::addTag);
        loader.loadAndBuild(new ResourceManager.ClassPath("data")).forEach((id, members) ->
                members.forEach(member -> registry.addToTag(TagKey.create(registry.key(), id), member)));
    }

    /**
     * Reads the mod's classes without loading them, records their class annotations in ModList's scan data,
     * registers each @EventBusSubscriber, and names the @Mod class.
     */
    private static String scan(IEventBus modBus, List<String> subscribers) {
        String modClass = null;
        ModFileScanData scanData = new ModFileScanData();
        ModList.get().getAllScanData().add(scanData);
        Path root = modRoot();
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(root.resolve(MOD_PACKAGE))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            try (InputStream in = Files.newInputStream(file)) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (node.visibleAnnotations == null) {
                continue;
            }
            // Only the class-level, runtime-visible annotations of the mod's own package are
            // recorded, while NeoForge's scan data also holds annotations on fields and methods.
            for (AnnotationNode annotation : node.visibleAnnotations) {
                String name = node.name.replace('/', '.');
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; annotation.values != null && i + 1 < annotation.values.size(); i += 2) {
                    values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
                }
                scanData.getAnnotations().add(new ModFileScanData.AnnotationData(Type.getType(annotation.desc),
                        ElementType.TYPE, Type.getObjectType(node.name), name, values));
                if (MOD_ANNOTATION.equals(annotation.desc) && MOD_ID.equals(value(annotation, "value", null))) {
                    modClass = name;
                } else if (SUBSCRIBER_ANNOTATION.equals(annotation.desc)) {
                    // The integrated client runs both sides, so every subscriber meant for the client registers.
                    Object sides = value(annotation, "value", null);
                    if (sides instanceof List<?> list
                            && list.stream().noneMatch(side -> side instanceof String[] pair && "CLIENT".equals(pair[1]))) {
                        continue;
                    }
                    // The subscriber's modid element is never read, so every subscriber found in
                    // the mod's package registers; NeoForge registers a subscriber only for the
                    // mod whose id matches it, by default the one of its @Mod class.
                    Object bus = value(annotation, "bus", null);
                    boolean modBusSide = bus instanceof String[] pair && "MOD".equals(pair[1]);
                    (modBusSide ? modBus : NeoForge.EVENT_BUS).register(load(name));
                    subscribers.add(name + (modBusSide ? " (mod bus)" : " (game bus)"));
                }
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class under " + root);
        }
        return modClass;
    }

    private static Object value(AnnotationNode annotation, String key, Object fallback) {
        if (annotation.values != null) {
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                if (key.equals(annotation.values.get(i))) {
                    return annotation.values.get(i + 1);
                }
            }
        }
        return fallback;
    }

    private static Path modRoot() {
        try {
            return Path.of(StandInLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a mod class as FML does, handing it whichever of the mod bus and container its constructor takes. */
    private static Object construct(String modClass, IEventBus modBus, ModContainer container) {
        try {
            // The first public constructor is used and every parameter that is not IEventBus gets
            // the container; NeoForge also accepts a Dist parameter, which here would be handed
            // the container instead.
            Constructor<?> constructor = load(modClass).getConstructors()[0];
            Object[] args = Stream.of(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : container).toArray();
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass, e);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, StandInLauncher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints what the mod registered, the mixins applied and skipped, and its subscribers and configs. */
    public static void print(Host running) {
        Map<String, Registry<?>> shown = new TreeMap<>();
        shown.put("items", BuiltInRegistries.ITEM);
        shown.put("entities", BuiltInRegistries.ENTITY_TYPE);
        shown.put("effects", BuiltInRegistries.MOB_EFFECT);
        shown.put("sounds", BuiltInRegistries.SOUND_EVENT);
        shown.put("creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB);
        shown.forEach((what, registry) -> {
            List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(MOD_ID))
                    .map(Object::toString).sorted().toList();
            System.out.println("[host] " + what + " (" + ids.size() + "): " + ids);
        });
        List<String> payloads = NetworkRegistry.registrations().keySet().stream().map(Object::toString).sorted().toList();
        System.out.println("[host] payloads (" + payloads.size() + "): " + payloads);
        System.out.println("[host] key mappings (" + running.keyMappings().size() + "): " + running.keyMappings());
        System.out.println("[host] config files: " + ConfigTracker.INSTANCE.configs().stream()
                .map(c -> c.getFileName() + " (" + c.getType() + ")").toList());
        System.out.println("[host] event subscribers (" + running.subscribers().size() + "): " + running.subscribers());
        System.out.println("[host] mixin targets transformed (" + MixinAgent.TRANSFORMED.size() + "): "
                + MixinAgent.TRANSFORMED.stream().sorted().toList());
        System.out.println("[host] mixins applied (" + MixinAgent.APPLIED.size() + "): "
                + MixinAgent.APPLIED.stream().sorted().toList());
    }
}
