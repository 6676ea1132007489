// Stand-in for the core library's NeroEnergyStorage: an energy store.
package za.co.weldedor.nerolandcore.energy;

public interface NeroEnergyStorage {
    long getAmount();

    long getCapacity();

    long insert(long amount, boolean simulate);

    long extract(long amount, boolean simulate);
}
