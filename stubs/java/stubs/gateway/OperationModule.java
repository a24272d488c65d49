// Gateway stand-in: a group of operations with their own state. Modules are listed in
// META-INF/services/stubs.gateway.OperationModule and installed when the server starts.
package stubs.gateway;

public interface OperationModule {
    void install(GatewayServer server);
}
