/*
 * An immutable currency name, tagged as soft (in-game) or hard (real money).
 */
package jp.co.weltalin.android.mobileinsight;

/**
 * 通貨です。ゲーム内通貨（ソフト）と実通貨（ハード）を区別します。
 */
public final class MICurrency {

    private final String name;
    private final boolean softCurrency;

    /**
     * Private, so every instance comes from soft or hard, and each of those fixes the flag.
     */
    private MICurrency(String name, boolean softCurrency) {
        this.name = name;
        this.softCurrency = softCurrency;
    }

    public static MICurrency soft(String name) {
        return new MICurrency(name, true);
    }

    public static MICurrency hard(String name) {
        return new MICurrency(name, false);
    }

    public String getName() {
        return name;
    }

    public boolean isSoftCurrency() {
        return softCurrency;
    }
}
