package com.valtavo.lib.faq;

/**
 * No-operation implementation of FaqAdapter.AdapterCallback.
 * EN: Provide a default callback when we do not need to react to item interactions.
 * BG: Предоставяме алтернативна callback имплементация, когато не трябва да реагираме на кликове.
 */
public final class NoOpAdapterCallback implements FaqAdapter.AdapterCallback {

    /**
     * EN: Reusable singleton instance.
     * BG: Преизползваем singleton инстанс.
     */
    public static final NoOpAdapterCallback INSTANCE = new NoOpAdapterCallback();

    /**
     * Private so INSTANCE stays the only object; the interface declares no methods, so one shared
     * stateless instance serves every adapter.
     */
    private NoOpAdapterCallback() {
        // EN: Prevent instantiation — use INSTANCE instead.
        // BG: Блокираме конструктор — използваме INSTANCE.
    }
}
