// Stand-in for Minecraft: net.minecraft.network.chat.ComponentSerialization, the codecs of chat components ({"text"|"translate"|"keybind", style keys, "extra"}).
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(component -> Pair.of(component, ops.empty()));
        }

        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, write(ops, input));
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private static <T> T write(DynamicOps<T> ops, Component component) {
        // This always builds a map. Minecraft's codec writes a plain unstyled text component
        // without siblings as a bare string.
        RecordBuilder<T> map = ops.mapBuilder();
        ComponentContents contents = component.getContents();
        if (contents instanceof TranslatableContents translatable) {
            map.add("translate", ops.createString(translatable.getKey()));
            if (translatable.getFallback() != null) {
                map.add("fallback", ops.createString(translatable.getFallback()));
            }
            if (translatable.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : translatable.getArgs()) {
                    args.add(switch (arg) {
                        case Component inner -> write(ops, inner);
                        case Integer number -> ops.createInt(number);
                        case Long number -> ops.createLong(number);
                        case Float number -> ops.createFloat(number);
                        case Double number -> ops.createDouble(number);
                        case Number number -> ops.createNumeric(number);
                        case Boolean bool -> ops.createBoolean(bool);
                        default -> ops.createString(String.valueOf(arg));
                    });
                }
                map.add("with", ops.createList(args.stream()));
            }
        } else if (contents instanceof KeybindContents keybind) {
            map.add("keybind", ops.createString(keybind.name()));
        } else {
            // Contents other than translatable, keybind or plain text come out as empty text here.
            // Minecraft encodes each contents type with its own keys.
            map.add("text", ops.createString(contents instanceof PlainTextContents plain ? plain.text() : ""));
        }
        // Font and hover events are neither written here nor read below, unlike Minecraft's style
        // codec.
        Style style = component.getStyle();
        if (style.getColor() != null) {
            map.add("color", ops.createString(style.getColor().serialize()));
        }
        flag(ops, map, "bold", style.isBold());
        flag(ops, map, "italic", style.isItalic());
        flag(ops, map, "underlined", style.isUnderlined());
        flag(ops, map, "strikethrough", style.isStrikethrough());
        flag(ops, map, "obfuscated", style.isObfuscated());
        if (style.getInsertion() != null) {
            map.add("insertion", ops.createString(style.getInsertion()));
        }
        if (style.getClickEvent() != null) {
            RecordBuilder<T> click = ops.mapBuilder();
            click.add("action", ops.createString(style.getClickEvent().getAction().name().toLowerCase(Locale.ROOT)));
            click.add("value", ops.createString(style.getClickEvent().getValue()));
            map.add("clickEvent", click.build(ops.empty()));
        }
        if (!component.getSiblings().isEmpty()) {
            map.add("extra", ops.createList(component.getSiblings().stream().map(sibling -> write(ops, sibling))));
        }
        return map.build(ops.empty()).getOrThrow();
    }

    private static <T> void flag(DynamicOps<T> ops, RecordBuilder<T> map, String name, boolean value) {
        if (value) {
            map.add(name, ops.createBoolean(true));
        }
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        if (plain.isSuccess()) {
            return DataResult.success(Component.literal(plain.getOrThrow()));
        }
        DataResult<MapLike<T>> asMap = ops.getMap(input);
        if (asMap.isError()) {
            return ops.getStream(input).flatMap(stream -> {
                List<T> parts = stream.toList();
                if (parts.isEmpty()) {
                    return DataResult.error(() -> "Empty component list");
                }
                DataResult<Component> first = read(ops, parts.get(0));
                for (T part : parts.subList(1, parts.size())) {
                    first = first.apply2((head, tail) -> head.copy().append(tail), read(ops, part));
                }
                return first;
            });
        }
        MapLike<T> map = asMap.getOrThrow();
        MutableComponent component;
        Optional<String> translate = string(ops, map, "translate");
        Optional<String> keybind = string(ops, map, "keybind");
        if (translate.isPresent()) {
            List<Object> args = new ArrayList<>();
            T with = map.get("with");
            if (with != null) {
                DataResult<List<Object>> parsed = ops.getStream(with).flatMap(stream -> {
                    List<Object> out = new ArrayList<>();
                    for (T arg : stream.toList()) {
                        DataResult<Number> number = ops.getNumberValue(arg);
                        DataResult<String> text = ops.getStringValue(arg);
                        if (number.isSuccess()) {
                            out.add(number.getOrThrow());
                        } else if (text.isSuccess()) {
                            out.add(text.getOrThrow());
                        } else {
                            DataResult<Component> inner = read(ops, arg);
                            if (inner.isError()) {
                                return DataResult.error(() -> "Bad translation argument: " + arg);
                            }
                            out.add(inner.getOrThrow());
                        }
                    }
                    return DataResult.success(out);
                });
                if (parsed.isError()) {
                    return DataResult.error(() -> parsed.error().map(DataResult.Error::message).orElse(""));
                }
                args = parsed.getOrThrow();
            }
            component = MutableComponent.create(new TranslatableContents(translate.get(), string(ops, map, "fallback").orElse(null), args.toArray()));
        } else if (keybind.isPresent()) {
            component = Component.keybind(keybind.get());
        } else {
            component = Component.literal(string(ops, map, "text").orElse(""));
        }
        Style style = Style.EMPTY;
        Optional<String> color = string(ops, map, "color");
        if (color.isPresent()) {
            TextColor parsed = TextColor.parseColor(color.get());
            if (parsed == null) {
                return DataResult.error(() -> "Invalid color name: " + color.get());
            }
            style = style.withColor(parsed);
        }
        style = bool(ops, map, "bold").map(style::withBold).orElse(style);
        style = bool(ops, map, "italic").map(style::withItalic).orElse(style);
        style = bool(ops, map, "underlined").map(style::withUnderlined).orElse(style);
        style = bool(ops, map, "strikethrough").map(style::withStrikethrough).orElse(style);
        style = bool(ops, map, "obfuscated").map(style::withObfuscated).orElse(style);
        Optional<String> insertion = string(ops, map, "insertion");
        if (insertion.isPresent()) {
            style = style.withInsertion(insertion.get());
        }
        T click = map.get("clickEvent");
        if (click != null) {
            DataResult<MapLike<T>> clickMap = ops.getMap(click);
            if (clickMap.isSuccess()) {
                Optional<String> action = string(ops, clickMap.getOrThrow(), "action");
                Optional<String> value = string(ops, clickMap.getOrThrow(), "value");
                if (action.isPresent() && value.isPresent()) {
                    // An unknown action name makes Enum.valueOf throw IllegalArgumentException
                    // here. Minecraft's codec reports a bad action without throwing.
                    style = style.withClickEvent(new ClickEvent(ClickEvent.Action.valueOf(action.get().toUpperCase(Locale.ROOT)), value.get()));
                }
            }
        }
        component.setStyle(style);
        T extra = map.get("extra");
        if (extra != null) {
            DataResult<List<T>> parts = ops.getStream(extra).map(stream -> stream.toList());
            if (parts.isError()) {
                return DataResult.error(() -> "Component extra is not a list: " + extra);
            }
            for (T part : parts.getOrThrow()) {
                DataResult<Component> sibling = read(ops, part);
                if (sibling.isError()) {
                    return sibling;
                }
                component.append(sibling.getOrThrow());
            }
        }
        return DataResult.success(component);
    }

    private static <T> Optional<String> string(DynamicOps<T> ops, MapLike<T> map, String key) {
        T value = map.get(key);
        return value == null ? Optional.empty() : ops.getStringValue(value).result();
    }

    private static <T> Optional<Boolean> bool(DynamicOps<T> ops, MapLike<T> map, String key) {
        T value = map.get(key);
        return value == null ? Optional.empty() : ops.getBooleanValue(value).result();
    }
}
