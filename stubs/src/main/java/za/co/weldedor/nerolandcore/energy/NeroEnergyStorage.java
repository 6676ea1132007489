// Stand-in for the core library's NeroEnergyStorage: an energy store reporting its amount and capacity; insert and extract return what moved (or would, when simulating).
package za.co.weldedor.nerolandcore.energy;

public interface NeroEnergyStorage {
    long getAmount();

    long getCapacity();

    long insert(long amount, boolean simulate);

    long extract(long amount, boolean simulate);
}
