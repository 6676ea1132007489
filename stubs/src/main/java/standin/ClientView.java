// Stand-in for the game client in the console host: shows the player whose line it is, prints its screens, clicks its menus and sends its payloads.
package standin;

import static standin.HostSession.need;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import standin.HostSession.Usage;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

// The client shows one player at a time; a line for another player switches it over (as a reconnect: the
// loader's disconnect hook runs, then that player's latest payloads arrive again). In single-player the
// client's menu shares the server menu's state, so screens read the server menu.
final class ClientView {
    private final HostSession host;
    private final Minecraft minecraft = new Minecraft(480, 270);
    private final Map<ServerPlayer, Seen> seen = new HashMap<>();
    private ServerPlayer shown;

    // What the client keeps of one player.
    private static final class Seen {
        final Map<Identifier, byte[]> latest = new LinkedHashMap<>();
        Screen screen;
        AbstractContainerMenu menu;
        Component title;
        Player local;
    }

    ClientView(HostSession host) { this.host = host; }

    void connect(ServerPlayer player) {
        seen.put(player, new Seen());
        if (shown == null) show(player);
    }

    void disconnect(ServerPlayer player) {
        if (shown == player) {
            host.loader().clientLeft();
            minecraft.setScreen(null);
            minecraft.setConnection(null);
            shown = null;
        }
        seen.remove(player);
    }

    private Seen show(ServerPlayer player) {
        Seen view = seen.get(player);
        if (shown == player) return view;
        if (shown != null) host.loader().clientLeft();
        shown = player;
        minecraft.setConnection(new ClientPacketListener((id, button) -> buttonClicked(player, id, button), id -> {
            // The server side of the container close packet.
            if (player.containerMenu != null && player.containerMenu.containerId == id) player.closeContainer();
        }));
        minecraft.setScreen(view.screen);
        view.latest.forEach((id, bytes) -> host.loader().receive(null, id, bytes));
        return view;
    }

    void receive(ServerPlayer player, Identifier id, byte[] bytes) {
        Seen view = seen.get(player);
        if (view == null) return;
        view.latest.put(id, bytes);
        if (player == shown) host.loader().receive(null, id, bytes);
    }

    void sendToServer(Identifier id, byte[] bytes) {
        if (shown != null) host.loader().receive(shown, id, bytes);
    }

    // The server side of the container button click packet.
    private static void buttonClicked(ServerPlayer player, int containerId, int buttonId) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && !player.isSpectator() && menu.stillValid(player)
                && menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
    }

    void openScreen(ServerPlayer player, ClientboundOpenScreenPacket packet) {
        Seen view = seen.get(player);
        if (player.containerMenu == null || player.containerMenu.containerId != packet.containerId()) return;
        view.menu = player.containerMenu;
        view.title = packet.title();
        view.screen = MenuScreens.create(packet.type(), view.menu, player.getInventory(), packet.title());
        if (player == shown) minecraft.setScreen(view.screen);
    }

    // A menu the server closed or replaced closes its screen, as the close packet would.
    void followServer(ServerPlayer player) {
        Seen view = seen.get(player);
        if (view.menu == null || player.containerMenu == view.menu) return;
        if (player == shown && minecraft.screen == view.screen) minecraft.screen = null;
        view.menu = null;
        view.screen = null;
    }

    void tick() {
        if (shown != null && minecraft.screen != null) minecraft.screen.tick();
    }

    boolean playerVerb(ServerPlayer player, String[] w, String rest) {
        switch (w[0]) {
            case "screen" -> {
                Seen view = show(player);
                if (!open(player)) return true;
                if (minecraft.screen != null) draw(player, frame(-1, -1));
                else print(player, view.title.getString());
                for (int i = 0; i < view.menu.slots.size(); i++)
                    if (!view.menu.getSlot(i).getItem().isEmpty()) print(player, "slot " + i + ": " + item(view.menu.getSlot(i).getItem()));
                if (!view.menu.getCarried().isEmpty()) print(player, "carried: " + item(view.menu.getCarried()));
            }
            case "click" -> {
                need(w, 2, "NAME click LABEL[#N]");
                show(player);
                if (!open(player) || minecraft.screen == null) return true;
                frame(-1, -1);
                int hash = rest.lastIndexOf('#');
                String label = hash > 0 ? rest.substring(0, hash).strip() : rest;
                int nth = hash > 0 ? Integer.parseInt(rest.substring(hash + 1).strip()) : 1;
                List<AbstractWidget> visible = minecraft.screen.children().stream().filter(b -> b.visible).toList();
                List<AbstractWidget> matching = visible.stream().filter(b -> b.getMessage().getString().equalsIgnoreCase(label)).toList();
                if (matching.size() < nth) {
                    print(player, "no button '" + rest + "'; buttons: " + visible.stream().map(b -> b.getMessage().getString()).toList());
                } else {
                    AbstractWidget button = matching.get(nth - 1);
                    if (!minecraft.screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0))
                        print(player, "'" + label + "' is inactive");
                }
            }
            case "hover" -> {
                need(w, 3, "NAME hover X Y");
                show(player);
                if (!open(player) || minecraft.screen == null) return true;
                List<Component> tooltip = frame(Integer.parseInt(w[1]), Integer.parseInt(w[2])).tooltip();
                if (tooltip.isEmpty()) print(player, "no tooltip at " + w[1] + "," + w[2]);
                for (Component line : tooltip) for (String part : line.getString().split("\n")) print(player, "tooltip: " + part);
            }
            case "close" -> {
                show(player);
                if (minecraft.screen != null) minecraft.screen.onClose();
                else if (player.containerMenu != null) player.closeContainer();
                else {
                    print(player, "no screen open");
                    return true;
                }
                print(player, "closed");
            }
            case "tooltip" -> {
                ItemStack held = player.getMainHandItem();
                if (held.isEmpty()) print(player, "nothing held");
                else for (Component line : held.getTooltipLines(Item.TooltipContext.EMPTY, local(player), TooltipFlag.NORMAL)) print(player, "tooltip: " + line.getString());
            }
            case "see" -> {
                need(w, 2, "NAME see ID");
                Entity entity = player.level().getEntity(Integer.parseInt(w[1]));
                if (entity == null) throw new Usage("no entity " + w[1]);
                print(player, (entity.isInvisibleTo(local(player)) ? "can't see" : "sees") + " entity " + w[1]);
            }
            case "creative" -> {
                var tabs = RegistrationProvider.registry(Registries.CREATIVE_MODE_TAB);
                for (Identifier id : tabs.keySet()) {
                    CreativeModeTab tab = tabs.getValue(id);
                    tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, false));
                    print(player, "tab " + tab.getDisplayName().getString() + " (" + id + "): " + String.join(", ", tab.getDisplayItems().stream().map(ClientView::item).toList()));
                }
            }
            case "slot" -> {
                need(w, 2, "NAME slot INDEX [right|shift]");
                show(player);
                if (!open(player)) return true;
                String how = w.length > 2 ? w[2] : "left";
                player.containerMenu.clicked(Integer.parseInt(w[1]), how.equals("right") ? 1 : 0, how.equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
                player.containerMenu.broadcastChanges();
                print(player, "carried: " + item(player.containerMenu.getCarried()));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // The client's own player, in a client-side level, wearing and holding what the server player does.
    private Player local(ServerPlayer player) {
        Seen view = show(player);
        if (view.local == null) view.local = new Player(new Level(player.level().dimension(), true) {}, player.getUUID(), player.getScoreboardName()) {};
        for (EquipmentSlot slot : EquipmentSlot.values()) view.local.setItemSlot(slot, player.getItemBySlot(slot).copy());
        return view.local;
    }

    private boolean open(ServerPlayer player) {
        if (seen.get(player).menu != null) return true;
        print(player, "no screen open");
        return false;
    }

    private GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(graphics, mouseX, mouseY, 0F);
        return graphics;
    }

    // Text, items and buttons in drawing order; a fill drawn over the start of the previous one is a bar.
    private void draw(ServerPlayer player, GuiGraphicsExtractor graphics) {
        GuiGraphicsExtractor.Fill previous = null;
        for (GuiGraphicsExtractor.Op op : graphics.ops()) {
            switch (op) {
                case GuiGraphicsExtractor.Text t -> { if (!t.text().isBlank()) print(player, t.text()); }
                case GuiGraphicsExtractor.Item i -> print(player, "[item " + item(i.stack()) + "]");
                case GuiGraphicsExtractor.Widget b -> print(player, "[button " + b.label() + (b.active() ? "" : ", inactive") + " @" + b.x() + "," + b.y() + "]");
                case GuiGraphicsExtractor.Fill f -> {
                    if (previous != null && f.x1() == previous.x1() && f.y1() == previous.y1() && f.y2() == previous.y2() && f.x2() <= previous.x2())
                        print(player, "[bar " + (f.x2() - f.x1()) * 100 / Math.max(1, previous.x2() - previous.x1()) + "% @" + f.x1() + "," + f.y1()
                                + " size " + (previous.x2() - previous.x1()) + "x" + (f.y2() - f.y1()) + "]");
                    previous = f;
                }
            }
        }
    }

    private static String item(ItemStack stack) { return stack.isEmpty() ? "nothing" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()); }

    private void print(ServerPlayer player, String text) { host.print("[screen " + player.getScoreboardName() + "] " + text); }

    // The entity's renderer, as the client would build it: model, texture and the render state's fields.
    @SuppressWarnings({"unchecked", "rawtypes"})
    void render(Entity entity) throws IllegalAccessException {
        String prefix = "[render " + entity.getId() + "] ";
        EntityRendererProvider provider = host.loader().renderer(entity.getType());
        if (provider == null) {
            host.print(prefix + "no renderer for " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
            return;
        }
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
        EntityRenderState state = renderer.createRenderState(entity, 0F);
        StringBuilder line = new StringBuilder(prefix).append(renderer.getClass().getSimpleName()).append(" shadow ").append(renderer.shadowRadius());
        if (renderer instanceof LivingEntityRenderer living) {
            Identifier texture = living.getTextureLocation((LivingEntityRenderState) state);
            boolean present = HostSession.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
            line.append(" model ").append(living.getModel().root().layer()).append(" texture ").append(texture)
                    .append(present ? "" : texture.getNamespace().equals("minecraft") ? " (vanilla)" : " (missing)");
        }
        host.print(line.toString());
        for (Class<?> type = state.getClass(); type != EntityRenderState.class; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    host.print(prefix + field.getName() + " = " + field.get(state));
                }
    }
}
