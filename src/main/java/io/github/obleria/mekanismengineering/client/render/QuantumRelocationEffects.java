/*
 * Turns relocation payloads into client-side particles, bolts, sounds and drawn shapes at a
 * miner's block. play looks up any departure still charging at the payload's position and then
 * routes by phase into one shared static list, capped at MAX_EFFECTS. The client tick advances
 * each effect and drops it once its timeline says it is done or once the client level has changed.
 * The level render pass moves the pose to each effect's block, lets the effect draw, and then
 * flushes the buffers it wrote into. Sounds go through CutSound, which fades each one out over its
 * last ticks and stops it after a set length.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.common.quantum.RelocationTimeline;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RelocationEffectPayload;
import io.github.obleria.mekanismengineering.registry.EngineeringSounds;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.render.RenderTickHandler;
import mekanism.common.lib.Color;
import mekanism.common.lib.effect.BoltEffect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

/// Client-side visuals and sounds of the relocation, drawn in the level render pass.
///
/// Two kinds of effect run on the client: the departure - charging, then launching or winding down -
/// and the arrival, where the miner is printed bottom-up and materializes. Effects only advance while
/// the game is not paused.
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class QuantumRelocationEffects {

    /// The light beam's column height above the block.
    private static final int BEAM_HEIGHT = 96;
    /**
     * add refuses any effect once 16 are running. A refused charge plays no sound, and a refused
     * fallback departure shows nothing.
     */
    private static final int MAX_EFFECTS = 16;
    /**
     * Shared look for every bolt spawned through Effect.arc: electricity in a translucent cyan.
     */
    private static final BoltEffect.BoltRenderInfo ARC = BoltEffect.BoltRenderInfo.electricity()
          .color(Color.rgbad(0.55, 0.95, 0.9, 0.85));

    /**
     * Insertion order is draw order. play and add append to this list, tick removes from it,
     * render only reads it, and leavingTheWorld empties it.
     */
    private static final List<Effect> EFFECTS = new ArrayList<>();

    private QuantumRelocationEffects() {
    }

    // --- event intake ------------------------------------------------------------------------------

    public static void play(RelocationEffectPayload payload) {
        // With no client level there is nowhere to show the effect, so the payload is dropped.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        BlockPos pos = payload.pos();
        // Looked up once before the switch, so CHARGE can replace the running charge while ABORT
        // and DEPART act on it; the result is null when nothing is charging here.
        Departure departure = chargingAt(pos);
        switch (payload.phase()) {
            case CHARGE -> charge(level, pos, payload.ticks(), departure);
            case ABORT -> {
                if (departure != null) {
                    departure.abort();
                }
            }
            case DEPART -> depart(level, pos, departure);
            // Arrivals are not matched against earlier effects, so two arrivals at one position
            // run side by side.
            case ARRIVE -> add(new Arrival(level, pos));
        }
    }

    @Nullable
    private static Departure chargingAt(BlockPos pos) {
        Departure departure = null;
        for (Effect effect : EFFECTS) {
            // A negative launched means the departure has not fired yet; aborted departures still
            // match. The loop does not break, so if several match, the last one in the list wins.
            if (effect instanceof Departure found && found.pos.equals(pos) && found.launched < 0) {
                departure = found;
            }
        }
        return departure;
    }

    private static void charge(ClientLevel level, BlockPos pos, int ticks, @Nullable Departure replaced) {
        if (replaced != null) {
            // A recharge supersedes the old charge; don't stack identical effects on the same miner.
            EFFECTS.remove(replaced);
        }
        // The tick count is held to 1..200: 0 or -5 become 1 and 500 becomes 200. This keeps
        // charge positive here, so chargeSound always plays for a payload-started charge.
        Departure departure = new Departure(level, pos, Mth.clamp(ticks, 1, 200));
        // The charge sound plays only if the effect actually got a slot.
        if (add(departure)) {
            departure.chargeSound();
        }
    }

    private static void depart(ClientLevel level, BlockPos pos, @Nullable Departure charging) {
        Departure departure = charging;
        if (departure == null) {
            // No charge effect is running here (no room for it, or it was missed); flash even so.
            departure = new Departure(level, pos, 0);
            if (!add(departure)) {
                return;
            }
        }
        // launch ignores repeat calls, so a second DEPART for an already launched effect does
        // nothing.
        departure.launch();
    }

    private static boolean add(Effect effect) {
        if (EFFECTS.size() >= MAX_EFFECTS) {
            return false;
        }
        EFFECTS.add(effect);
        return true;
    }

    // --- per-tick + frame --------------------------------------------------------------------------

    @SubscribeEvent
    static void tick(ClientTickEvent.Post event) {
        // Checked first so an idle client skips the pause lookup entirely.
        if (EFFECTS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isPaused()) {
            return;
        }
        // The level test comes first and short-circuits, so an effect left over from another level
        // is dropped without being ticked. Otherwise it stays only while its tick returns true.
        EFFECTS.removeIf(effect -> effect.level != minecraft.level || !effect.tick());
    }

    /**
     * Only the effect list is cleared; bolts already handed to the render tick handler are not
     * touched here.
     */
    public static void leavingTheWorld() {
        EFFECTS.clear();
    }

    @SubscribeEvent
    static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The event fires once per render stage, and drawing happens only after translucent blocks
        // so the effects layer over the world.
        if (EFFECTS.isEmpty() || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS ||
              minecraft.level == null) {
            return;
        }
        Vec3 view = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // One frame object per pass carries the pose, buffers, camera, partial tick and game time
        // to every effect.
        RelocationDrawing.Frame frame = new RelocationDrawing.Frame(pose, buffers, event.getCamera(),
              event.getPartialTick().getGameTimeDeltaPartialTick(false), minecraft.level.getGameTime());
        for (Effect effect : EFFECTS) {
            if (effect.level != minecraft.level) {
                continue;
            }
            pose.pushPose();
            // The translation is relative to the camera, so each effect draws in coordinates local
            // to its own block corner; the push and pop keep the offset from leaking into the next
            // effect.
            pose.translate(effect.pos.getX() - view.x, effect.pos.getY() - view.y, effect.pos.getZ() - view.z);
            effect.render(frame);
            pose.popPose();
        }
        // Flush the vanilla buffers our drawing borrows.
        buffers.endBatch(Sheets.translucentCullBlockSheet());
        // The beam is drawn in both its opaque and its translucent beacon render types, so both
        // batches are ended.
        buffers.endBatch(RenderType.beaconBeam(BeaconRenderer.BEAM_LOCATION, false));
        buffers.endBatch(RenderType.beaconBeam(BeaconRenderer.BEAM_LOCATION, true));
        buffers.endBatch(RenderType.lines());
    }

    // --- the effects --------------------------------------------------------------------------------

    private abstract static class Effect {
        /**
         * Kept so tick and render can tell when the player has moved to another level.
         */
        final ClientLevel level;
        final BlockPos pos;
        /**
         * The top-center of the block, used as the origin for particles and launch arcs.
         */
        final Vec3 center;
        /// Owner key for this effect's bolts in the render tick handler.
        final Object arcs = new Object();
        /**
         * Ticks elapsed, raised by each subclass's tick after its beats run.
         */
        int age;

        Effect(ClientLevel level, BlockPos pos) {
            this.level = level;
            this.pos = pos.immutable();
            this.center = new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        }

        abstract boolean tick();

        abstract void render(RelocationDrawing.Frame frame);

        void arc(Vec3 from, Vec3 to, int lifespan) {
            // Every bolt of one effect shares this effect's owner key.
            RenderTickHandler.renderBolt(this.arcs, new BoltEffect(ARC, from, to, 12)
                  .size(0.03F).lifespan(lifespan).spawn(BoltEffect.SpawnFunction.NO_DELAY));
        }

        /// A short arc between two random points on one side face.
        void faceArc() {
            RandomSource random = this.level.getRandom();
            // Values 0 to 3 map to the four horizontal directions.
            Direction side = Direction.from2DDataValue(random.nextInt(4));
            arc(onFace(side, random), onFace(side, random), 6);
        }

        /// A random point on one of the miner model's four side faces.
        Vec3 onFace(Direction side, RandomSource random) {
            // along spans -1.05..2.05 and up spans 0..2.05, while the faces sit at -1.06 and 2.06
            // on the fixed axis. For EAST, x is 2.06 and z is random, just outside a
            // three-block-wide body.
            double along = -1.05 + random.nextDouble() * 3.1;
            double up = random.nextDouble() * 2.05;
            double x = side.getAxis() == Direction.Axis.X ? (side.getStepX() > 0 ? 2.06 : -1.06) : along;
            double z = side.getAxis() == Direction.Axis.Z ? (side.getStepZ() > 0 ? 2.06 : -1.06) : along;
            return new Vec3(this.pos.getX() + x, this.pos.getY() + up, this.pos.getZ() + z);
        }
    }

    /// Charging the jump: the field scanning down the miner, the wireframe and pulsing core, then
    /// either the launch flash or a wind-down. Beats come from
    /// [io.github.obleria.mekanismengineering.common.quantum.RelocationTimeline#departure].
    private static final class Departure extends Effect {
        /**
         * Ticks after launch over which the core and beam shrink to nothing; WIND_DOWN is the fade
         * length after an abort.
         */
        private static final int LAUNCH = 16;
        private static final int WIND_DOWN = 10;

        /**
         * Total charge ticks handed to the timeline; 0 for a departure created only to flash.
         */
        private final int charge;
        /**
         * -1 means not yet; otherwise this holds the age at which the event happened, and render
         * measures fades from it.
         */
        private int launched = -1;
        private int aborted = -1;

        Departure(ClientLevel level, BlockPos pos, int charge) {
            super(level, pos);
            this.charge = charge;
        }

        void chargeSound() {
            // A zero-charge departure stays silent here.
            if (this.charge > 0) {
                sound(this.pos, EngineeringSounds.RELOCATION_CHARGE, 32, 1F);
            }
        }

        void launch() {
            if (this.launched >= 0) {
                return;
            }
            this.launched = this.age;
            sound(this.pos, EngineeringSounds.RELOCATION_SHOT, 32, 1F);
            this.level.addParticle(ParticleTypes.SONIC_BOOM, this.center.x, this.center.y, this.center.z, 0, 0, 0);
            RandomSource random = this.level.getRandom();
            for (int i = 0; i < 3; i++) {
                arc(this.center, this.center.add(random.nextGaussian() * 0.6, 6 + random.nextDouble() * 6,
                      random.nextGaussian() * 0.6), 8);
            }
            for (int i = 0; i < 24; i++) {
                this.level.addParticle(ParticleTypes.END_ROD, this.center.x + random.nextGaussian() * 0.3,
                      this.center.y, this.center.z + random.nextGaussian() * 0.3,
                      random.nextGaussian() * 0.05, 0.6 + random.nextDouble() * 0.6, random.nextGaussian() * 0.05);
            }
        }

        void abort() {
            // Once launched or already winding down, a later abort is ignored. This power-down
            // plays at a higher pitch than the one the timeline triggers.
            if (this.launched >= 0 || this.aborted >= 0) {
                return;
            }
            this.aborted = this.age;
            sound(this.pos, EngineeringSounds.RELOCATION_POWER_DOWN, 28, 1.5F);
        }

        private float progress(float time) {
            return RelocationTimeline.progress(this.charge, time);
        }

        @Override
        boolean tick() {
            // Charging beats run only while neither launch nor abort has happened.
            if (this.launched < 0 && this.aborted < 0) {
                charging();
            }
            // The beats are asked before the increment, so the first tick sees age 0.
            this.age++;
            // The timeline decides how long the effect lives after a launch or abort.
            return RelocationTimeline.departureAlive(this.age, this.launched, this.aborted);
        }

        private void charging() {
            // The timeline reports which cues fire at this age for this charge length.
            RelocationTimeline.DepartureBeat beat = RelocationTimeline.departure(this.age, this.charge);
            if (beat.powerDown()) {
                sound(this.pos, EngineeringSounds.RELOCATION_POWER_DOWN, 28, 1F);
            }
            if (beat.dematerialize()) {
                sound(this.pos, EngineeringSounds.RELOCATION_DEMATERIALIZE, 20, 1F);
            }
            if (beat.faceArc()) {
                faceArc();
            }
            if (beat.portal()) {
                portalParticles();
            }
            if (beat.giveUp()) {
                // The timeline gave up on this charge; wind down.
                this.aborted = this.age;
            }
        }

        private void portalParticles() {
            RandomSource random = this.level.getRandom();
            for (int i = 0; i < 3; i++) {
                this.level.addParticle(ParticleTypes.PORTAL, this.center.x, this.center.y, this.center.z,
                      random.nextGaussian() * 1.2, random.nextGaussian() * 0.8, random.nextGaussian() * 1.2);
            }
        }

        @Override
        void render(RelocationDrawing.Frame frame) {
            // Tick age plus partial tick, for smooth motion between ticks.
            float time = this.age + frame.partialTick();
            if (this.launched >= 0) {
                float since = time - this.launched;
                // collapse ends 6 ticks after launch and left ends after LAUNCH: at 3 ticks
                // collapse is 0.5, and at 8 ticks left is 0.5, giving core radius 0.3 and beam
                // radius 0.225.
                float collapse = Mth.clamp(1 - since / 6F, 0, 1);
                float left = Mth.clamp(1 - since / (float) LAUNCH, 0, 1);
                RelocationDrawing.field(frame, this.pos, 0, collapse, 0.6F * collapse);
                RelocationDrawing.wireframe(frame, 0.9F * collapse);
                RelocationDrawing.core(frame, this.pos, 0.1F + 0.4F * left, left);
                RelocationDrawing.beam(frame, 1, BEAM_HEIGHT, 0.45F * left);
                return;
            }
            // fade drops to 0 over WIND_DOWN ticks: 5 ticks after an abort it is 0.5 and scales
            // every alpha below.
            float fade = this.aborted >= 0 ? Mth.clamp(1 - (time - this.aborted) / (float) WIND_DOWN, 0, 1) : 1;
            float progress = progress(time);
            // The sweep finishes at progress 0.6; progress 0.3 gives ease(0.5).
            float sweep = RelocationDrawing.ease(Mth.clamp(progress / 0.6F, 0, 1));
            // The scan plane descends from 2.03 to 0.01 as sweep goes from 0 to 1.
            float scan = 2.03F - 2.02F * sweep;
            // Once the sweep is complete, the field alpha oscillates by 0.08.
            float pulse = progress >= 0.6F ? 0.08F * Mth.sin(time * 0.8F) : 0;
            RelocationDrawing.field(frame, this.pos, scan, 1, (0.2F + 0.4F * sweep + pulse) * fade);
            // The scanning plane shows only while the sweep is still moving.
            if (sweep < 1) {
                RelocationDrawing.plane(frame, this.pos, scan, 0.85F * fade);
            }
            // The wireframe fades in between progress 0.35 and 0.6: at 0.475 its alpha is 0.45
            // before fade.
            RelocationDrawing.wireframe(frame, Mth.clamp((progress - 0.35F) / 0.25F, 0, 1) * 0.9F * fade);
            if (progress >= 0.6F) {
                RelocationDrawing.core(frame, this.pos, 0.3F + 0.12F * Mth.sin(time * 0.6F), 0.95F * fade);
            }
        }
    }

    /// Printing the miner at its destination: the incoming beam, the miner printed bottom-up behind
    /// a rising plane, then the materialization. Beats come from
    /// [io.github.obleria.mekanismengineering.common.quantum.RelocationTimeline#arrival].
    private static final class Arrival extends Effect {
        /**
         * Ages in ticks: the beam lands over IMPACT, printing runs from FORMED to PRINTED (16
         * ticks), and the glow then fades over 10 ticks.
         */
        private static final int IMPACT = 8;
        private static final int FORMED = 14;
        private static final int PRINTED = 30;
        private static final int DONE = 40;

        Arrival(ClientLevel level, BlockPos pos) {
            super(level, pos);
        }

        @Override
        boolean tick() {
            RandomSource random = this.level.getRandom();
            // The beats depend on age alone.
            RelocationTimeline.ArrivalBeat beat = RelocationTimeline.arrival(this.age);
            if (beat.impact()) {
                impact(random);
            }
            if (beat.printing()) {
                print(random, beat.printArc());
            }
            // materialize takes precedence; pop sounds only on ticks without it.
            if (beat.materialize()) {
                materialize(random);
            } else if (beat.pop()) {
                sound(this.pos, EngineeringSounds.RELOCATION_POP, 18, 1F);
            }
            this.age++;
            return RelocationTimeline.arrivalAlive(this.age);
        }

        private void impact(RandomSource random) {
            sound(this.pos, EngineeringSounds.RELOCATION_ARRIVAL, 44, 1F);
            for (int i = 0; i < 30; i++) {
                // The burst spreads out at pad height, just above the block's floor.
                this.level.addParticle(ParticleTypes.END_ROD, this.center.x, this.pos.getY() + 0.1, this.center.z,
                      random.nextGaussian() * 0.15, random.nextDouble() * 0.1, random.nextGaussian() * 0.15);
            }
            for (int i = 0; i < 3; i++) {
                // Bolts strike from 8 to 14 blocks above down to a point near the floor.
                arc(this.center.add(0, 8 + random.nextDouble() * 6, 0),
                      this.center.add(random.nextGaussian(), -1, random.nextGaussian()), 8);
            }
        }

        private void print(RandomSource random, boolean arc) {
            // Sparks ride the printing plane's height on the side faces as it rises.
            double y = this.pos.getY() + 0.01 + 2.02 * RelocationDrawing.ease((this.age - FORMED) / 16F);
            for (int i = 0; i < 3; i++) {
                Vec3 edge = onFace(Direction.from2DDataValue(random.nextInt(4)), random);
                // Only x and z come from onFace; its random height is replaced by the plane height
                // y.
                this.level.addParticle(ParticleTypes.ELECTRIC_SPARK, edge.x, y, edge.z, 0, 0, 0);
            }
            if (arc) {
                faceArc();
            }
        }

        private void materialize(RandomSource random) {
            sound(this.pos, EngineeringSounds.RELOCATION_MATERIALIZE, 36, 1F);
            for (int i = 0; i < 16; i++) {
                this.level.addParticle(ParticleTypes.GLOW, this.center.x + random.nextGaussian(),
                      this.center.y + random.nextGaussian() * 0.6, this.center.z + random.nextGaussian(),
                      0, 0.02, 0);
            }
        }

        @Override
        void render(RelocationDrawing.Frame frame) {
            float time = this.age + frame.partialTick();
            if (time < 16F) {
                // The incoming beam: it reaches down to the pad during the impact ticks, then narrows away.
                int bottom = time < IMPACT ? Mth.floor(BEAM_HEIGHT * (1 - time / IMPACT)) : 0;
                // The radius holds at 0.45 until IMPACT, then shrinks to 0 by tick 16, which
                // matches the time < 16 cutoff.
                float radius = time < IMPACT ? 0.45F : 0.45F * Mth.clamp(1 - (time - IMPACT) / (float) IMPACT, 0, 1);
                RelocationDrawing.beam(frame, bottom, BEAM_HEIGHT - bottom, radius);
            }
            // The field fades in over the first 2 ticks.
            float form = Mth.clamp(time / 2F, 0, 1);
            // print stays 0 until FORMED and reaches 1 sixteen ticks later, at PRINTED.
            float print = RelocationDrawing.ease(Mth.clamp((time - FORMED) / 16F, 0, 1));
            if (print < 1) {
                // The plane climbs from 0.01 to 2.03, the same range the departure scan descends.
                float plane = 0.01F + 2.02F * print;
                RelocationDrawing.field(frame, this.pos, plane, 1, (time < IMPACT ? 0.45F : 0.6F) * form);
                // Before printing starts the plane sits at the floor and is not drawn.
                if (print > 0) {
                    RelocationDrawing.plane(frame, this.pos, plane, 0.85F);
                }
                // The wireframe fades in over the 6 ticks after impact.
                RelocationDrawing.wireframe(frame, 0.9F * Mth.clamp((time - IMPACT) / 6F, 0, 1));
            } else {
                // Fully printed: the field and wireframe fade out.
                float glow = Mth.clamp(1 - (time - PRINTED) / 10F, 0, 1);
                // Squaring speeds the fade: at time 35 glow is 0.5 and the field alpha is 0.075.
                RelocationDrawing.field(frame, this.pos, 0, 1, 0.3F * glow * glow);
                RelocationDrawing.wireframe(frame, 0.9F * glow);
            }
        }
    }

    // --- helpers ------------------------------------------------------------------------------------

    /// Plays a sound at the block that fades out and stops after `length` ticks.
    private static void sound(BlockPos pos, Holder<SoundEvent> event, int length, float pitch) {
        // The holder is resolved to its sound event when the sound is played.
        Minecraft.getInstance().getSoundManager().play(new CutSound(event.value(), pos, length, pitch));
    }

    private static final class CutSound extends AbstractTickableSoundInstance {
        /**
         * Ticks of fade before the cutoff.
         */
        private static final int FADE = 5;

        private final int length;
        private int age;

        CutSound(SoundEvent event, BlockPos pos, int length, float pitch) {
            super(event, SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            // Placed at the block's top-center, the same point Effect.center uses.
            this.x = pos.getX() + 0.5;
            this.y = pos.getY() + 1;
            this.z = pos.getZ() + 0.5;
            this.pitch = pitch;
            this.length = length;
        }

        @Override
        public void tick() {
            this.age++;
            // With a length of 32, the volume steps 0.8, 0.6, 0.4, 0.2 over ages 28 to 31, and the
            // sound stops at age 32. A length of FADE or less skips the fade once age reaches the
            // length.
            if (this.age >= this.length) {
                stop();
            } else if (this.age > this.length - FADE) {
                // Fade over the last ticks instead of cutting off hard.
                this.volume = (this.length - this.age) / (float) FADE;
            }
        }
    }
}
