// Stand-in for the IronSource mediation SDK (see com.ironsource.mediationsdk.IronSource).
// The stand-in's placements are known by the name the game shows them with.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    /**
     * Gives the name; IronSource's getPlacementId gives the placement's numeric id.
     */
    public String getPlacementId() {
        return placementName;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName;
    }
}
