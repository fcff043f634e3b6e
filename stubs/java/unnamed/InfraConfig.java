/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the configuration the host app starts the SDK's infra core with: the
 * SDK version, the consumer settings and the network interceptors.
 */
package unnamed;

import com.evdedex.infra.managers.ConsumerConfig;

public class InfraConfig {

    private final String sdkVersion;
    private final ConsumerConfig consumerConfig;
    private final Interceptors interceptors;

    public InfraConfig(String sdkVersion, ConsumerConfig consumerConfig, Interceptors interceptors) {
        this.sdkVersion = sdkVersion;
        this.consumerConfig = consumerConfig;
        this.interceptors = interceptors;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public ConsumerConfig getConsumerConfig() {
        return consumerConfig;
    }

    /** The host's network interceptors; null when it gives none. */
    public Interceptors getInterceptors() {
        return interceptors;
    }
}
