/*
 * Runs the gallery and workbench commands through host scripts: expect feeds each script to a host
 * and looks for every listed fragment in its transcript. Script lines join players, grant operator
 * status and issue commands, and the fragments cover both refusals and successes.
 */
package za.co.weldedor.nerofactions.e2e;

import static za.co.weldedor.nerofactions.e2e.HostScript.expect;

import org.junit.jupiter.api.Test;

/** The command jobs (K1, K2 of JOBS.md), each a host script on the Fabric start. */
class CommandJobsTest {
    @Test
    void k1GalleryIsBuiltAndClearedByGamemasters() {
        // Before op the gallery command is rejected as an incorrect argument. After op a second
        // build on the same spot is refused because the area is taken, and a second clear finds no
        // gallery; the origin holds a lodestone after the build and air after the clear.
        expect("""
                join Alice
                Alice /nerofactions gallery 100 64 100
                op Alice
                Alice /nerofactions gallery 100 64 100
                Alice /nerofactions gallery 100 64 100
                block 100 64 100
                Alice /nerofactions gallery clear 100 64 100
                Alice /nerofactions gallery clear 100 64 100
                block 100 64 100
                """,
                "[feedback Alice] Incorrect argument for command", "[feedback Alice] Faction gallery built.",
                "[feedback Alice] The gallery needs a clear area of 42 x 5 x 4 blocks.", "[block 100 64 100] minecraft:lodestone",
                "[feedback Alice] Faction gallery cleared.", "[feedback Alice] There is no gallery here, or the area is not loaded.",
                "[block 100 64 100] air");
    }

    @Test
    void k2WorkbenchAccessIsGrantedRevokedAndRecovered() {
        // Alice places the workbench and controls it. Bob is refused until granted and again after
        // the revoke. Bob cannot run recover himself, but an operator's recover hands the bench to
        // Bob, after which Alice, not Bob, is refused.
        expect("""
                join Alice
                join Bob
                join Carol
                api FactionMembership.join Alice nerofactions:free_colonists
                api FactionMembership.join Bob nerofactions:free_colonists
                Alice place nerofactions:community_workbench 1 64 1
                Bob at 1 64 2
                Bob use 1 64 1
                Alice /workbench grant 1 64 1 Bob
                Bob use 1 64 1
                Bob screen
                Bob close
                Alice /workbench revoke 1 64 1 Bob
                Bob use 1 64 1
                Bob /workbench recover 1 64 1 Bob
                op Carol
                Carol /workbench recover 1 64 1 Bob
                Alice use 1 64 1
                Bob use 1 64 1
                Bob screen
                """,
                "[chat Bob] You can't use or change this workbench.", "[feedback Alice] Workbench access updated.",
                "[screen Bob] Community Workbench", "[feedback Alice] Workbench access updated.",
                "[chat Bob] You can't use or change this workbench.", "[feedback Bob] Incorrect argument for command",
                "[feedback Carol] Workbench access updated.", "[chat Alice] You can't use or change this workbench.",
                "[screen Bob] Community Workbench");
    }
}
