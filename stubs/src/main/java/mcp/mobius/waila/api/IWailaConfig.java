// Stand-in for the WTHIT mod: IWailaConfig, WTHIT's own settings (here always their defaults).
package mcp.mobius.waila.api;

public interface IWailaConfig {
    static IWailaConfig get() {
        return Defaults.INSTANCE;
    }

    General getGeneral();

    interface General {
        boolean isShiftForDetails();
    }

    final class Defaults implements IWailaConfig, General {
        private static final Defaults INSTANCE = new Defaults();

        private Defaults() {
        }

        @Override
        public General getGeneral() {
            return this;
        }

        @Override
        public boolean isShiftForDetails() {
            return false;
        }
    }
}
