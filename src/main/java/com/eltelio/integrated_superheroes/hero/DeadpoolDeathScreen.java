package com.eltelio.integrated_superheroes.hero;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Deadpool's take on the death screen. It opens while he lies downed; once the server reports the
 * downed time is over (ready), the "Nah" button wakes up and asks the server to stand him up.
 * The server closes the screen with an UP state when he is back on his feet.
 */
public final class DeadpoolDeathScreen extends Screen {
    private Button nah;
    private boolean ready;

    public DeadpoolDeathScreen() {
        super(Component.translatable("deathScreen.title"));
    }

    /** The downed time is over: the "Nah" button can now be pressed. */
    public void ready() {
        ready = true;
        if (nah != null) {
            nah.active = true;
        }
    }

    @Override
    protected void init() {
        // init runs again on resize and rebuilds the button, so it takes the current ready state.
        nah = addRenderableWidget(Button.builder(Component.literal("Nah"), button -> standUp())
                .bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
        nah.active = ready;
    }

    private void standUp() {
        // HealingFactor.requestStand ignores the request unless the death screen is really up on
        // the server, so a repeated press does nothing more.
        if (ready) {
            PacketDistributor.sendToServer(DeadpoolStandUpPayload.INSTANCE);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The vanilla death screen's red wash, darker at the bottom.
        graphics.fillGradient(0, 0, width, height, 0x60500000, 0xA0803030);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        // The title is drawn at double size, so its position is halved.
        graphics.pose().scale(2.0F, 2.0F, 2.0F);
        graphics.drawCenteredString(font, title, width / 2 / 2, 30, 0xFFFFFF);
        graphics.pose().popPose();
        graphics.drawCenteredString(font, ready ? "...or not." : "Regenerating...", width / 2, 100, 0xFFFFFF);
    }

    /** Like the vanilla death screen, Escape does not close it. */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
