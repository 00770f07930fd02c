package co.vellezo.offerwall.common;

public abstract class MemoryInfo {
    // One eighth of the maximum heap size, in kilobytes.
    public static int maxHeapSizeEighth() {
        // Example: a 256 MiB limit gives 262144 KB, then 32768. The int cast happens before the
        // division.
        return ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8;
    }
}
