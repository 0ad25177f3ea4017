// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client;

/** The first-person arm pose used while flying: an offset and a rotation, all zero until set. */
public class PoseDataManager {
    public static final PoseData FP = new PoseData();

    /** A translation and a rotation (degrees). */
    public static class PoseData {
        public float translateX;
        public float translateY;
        public float translateZ;
        public float rotateX;
        public float rotateY;
        public float rotateZ;
    }
}
