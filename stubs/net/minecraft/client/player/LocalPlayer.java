// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The player this client controls. Each aiStep reads the keyboard input (then posts
 * MovementInputUpdateEvent so listeners may change it), eases the view bobbing and lets the
 * portal swirl fade.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input;
    public float oBob;
    public float bob;
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;
    public float oSpinningEffectIntensity;
    public float spinningEffectIntensity;
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public void aiStep() {
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5F;
        yBob += (getYRot() - yBob) * 0.5F;
        oBob = bob;
        oSpinningEffectIntensity = spinningEffectIntensity;
        spinningEffectIntensity = Math.max(0.0F, spinningEffectIntensity - 0.05F);
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        super.aiStep();
    }
}
