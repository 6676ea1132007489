// Stand-in for Minecraft's Abilities: a player's flight, building and invulnerability flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, instabuild;
    public boolean mayBuild = true;
}
