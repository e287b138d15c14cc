/*
 * Checks the diagnostic registry singleton using a stub provider that counts its calls, hands out
 * a copy of its messages and can be told to throw. The registry is cleared before and after every
 * test, so each test starts with no providers and no cached messages. Messages appear only after
 * refreshDiagnosticMessages pulls them from the providers. The tests cover merging across
 * providers, rejection of a duplicate id, caching for a provider's timeout, a provider that
 * returns an immutable list, and a failing provider that aborts the refresh and empties the cache.
 */
package com.sap.nw.lm.aci.engine.base.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.diagnostic.DiagnosticMessageConstants;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticMessage;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticProvider;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DiagnosticRegistryTest {

  /**
   * Stub provider: calls shows whether a refresh reached it or was served from the cache, and
   * failing makes the next pull throw.
   */
  static final class Provider implements IDiagnosticProvider {
    final String id;
    final long timeout;
    final List<IDiagnosticMessage> messages = new ArrayList<IDiagnosticMessage>();
    int calls;
    boolean failing;

    Provider(String id, long timeout) {
      this.id = id;
      this.timeout = timeout;
    }

    public String getDiagnosticProviderId() {
      return id;
    }

    public long getDiagnosticMesageCacheTimeOut() {
      return timeout;
    }

    public Collection<IDiagnosticMessage> getAllDiagnosticMessages() throws EngineException {
      calls++;
      if (failing) {
        throw new EngineException("provider down");
      }
      // A copy, so messages added to the stub later do not change a list the registry already
      // holds.
      return new ArrayList<IDiagnosticMessage>(messages);
    }
  }

  private final IDiagnosticRegistry registry = DiagnosticRegistry.getInstance();

  /**
   * Clearing after each test as well keeps the singleton empty for other test classes in the same
   * JVM.
   */
  @BeforeEach
  @AfterEach
  void clear() {
    registry.clear();
  }

  @Test
  void refreshCollectsTheMessagesOfAllProviders() throws Exception {
    // With a timeout of -1 the tests expect a pull on every refresh, in contrast to the hour-long
    // timeout in the caching test.
    Provider pools = new Provider("pools", -1);
    pools.messages.add(new DiagnosticMessage("101", "Pool {0} is down", DiagnosticMessageConstants.Severity.SEVERITY_ERROR,
        new Object[] {"p1"}));
    Provider hosts = new Provider("hosts", -1);
    hosts.messages.add(new DiagnosticMessage("102", "Host '{0}' unknown", DiagnosticMessageConstants.Severity.SEVERITY_ERROR));

    assertTrue(registry.registerDiagnosticProvider(pools));
    assertTrue(registry.registerDiagnosticProvider(hosts));
    // Registering a provider pulls nothing; messages exist only after a refresh.
    assertTrue(registry.getAllDiagnosticMessages().isEmpty(), "nothing before the first refresh");

    registry.refreshDiagnosticMessages();

    List<String> texts = new ArrayList<String>();
    for (IDiagnosticMessage m : registry.getAllDiagnosticMessages()) {
      // Joins code, severity and untranslated text, so one string comparison checks all three.
      texts.add(m.getDiagnosticMessageCode() + ":" + m.getDiagnosticMessageSeverity() + ":" + m.getNonTranslatedDiagnosticMessage());
    }
    // Natural order, so the comparison does not depend on the order in which the registry returns
    // messages.
    texts.sort(null);
    // The argument "p1" fills {0} in the first text, while the second message, built without
    // arguments and with the placeholder in single quotes, keeps "{0}" as written.
    assertEquals(List.of("101:error:Pool p1 is down", "102:error:Host '{0}' unknown"), texts);

    // Unregistering removes that provider's cached messages at once, leaving only the hosts
    // message.
    registry.unregisterDiagnosticProvider("pools");
    assertEquals(1, registry.getAllDiagnosticMessages().size());
  }

  @Test
  void aDuplicateIdKeepsTheFirstProvider() {
    Provider first = new Provider("p", -1);
    Provider second = new Provider("p", -1);
    Provider other = new Provider("q", -1);

    assertTrue(registry.registerDiagnosticProvider(first));
    // Same id "p": the second provider is refused and the first stays registered.
    assertFalse(registry.registerDiagnosticProvider(second));

    // The bulk call returns only the providers it accepted: "second" is refused again and "other"
    // is accepted, hence one entry.
    Collection<IDiagnosticProvider> registered = registry.registerDiagnosticProviders(List.of(second, other));
    assertEquals(1, registered.size());
    assertSame(other, registered.iterator().next());
  }

  @Test
  void messagesAreCachedForTheProvidersTimeout() throws Exception {
    // 3_600_000 ms is one hour, so the second refresh within the hour must be served from the
    // cache.
    Provider cached = new Provider("cached", 3_600_000L);
    cached.messages.add(new DiagnosticMessage("1", "one", DiagnosticMessageConstants.Severity.SEVERITY_ERROR));
    registry.registerDiagnosticProvider(cached);

    registry.refreshDiagnosticMessages();
    cached.messages.add(new DiagnosticMessage("2", "two", DiagnosticMessageConstants.Severity.SEVERITY_ERROR));
    registry.refreshDiagnosticMessages();

    // A single pull, and the "two" message added between the refreshes is not seen.
    assertEquals(1, cached.calls);
    assertEquals(1, registry.getAllDiagnosticMessages().size());
  }

  @Test
  void aReadOnlyListOfAProviderIsRefreshedAgain() throws Exception {
    registry.registerDiagnosticProvider(new IDiagnosticProvider() {
      public String getDiagnosticProviderId() {
        return "read-only";
      }

      public long getDiagnosticMesageCacheTimeOut() {
        return -1;
      }

      public Collection<IDiagnosticMessage> getAllDiagnosticMessages() {
        // List.of is immutable; two refreshes must still leave exactly one message, so refreshing
        // neither writes into nor duplicates the provider's list.
        return List.of(new DiagnosticMessage("1", "one", DiagnosticMessageConstants.Severity.SEVERITY_ERROR));
      }
    });

    registry.refreshDiagnosticMessages();
    registry.refreshDiagnosticMessages();

    assertEquals(1, registry.getAllDiagnosticMessages().size());
  }

  @Test
  void aFailingProviderAbortsTheRefreshAndLosesItsCache() throws Exception {
    Provider p = new Provider("p", -1);
    p.messages.add(new DiagnosticMessage("1", "one", DiagnosticMessageConstants.Severity.SEVERITY_ERROR));
    registry.registerDiagnosticProvider(p);
    registry.refreshDiagnosticMessages();
    assertEquals(1, registry.getAllDiagnosticMessages().size());

    p.failing = true;
    // The registry wraps the provider's exception, whose message is kept as the cause.
    EngineException e = assertThrows(EngineException.class, registry::refreshDiagnosticMessages);
    assertEquals("provider down", e.getCause().getMessage());
    // The message cached by the first refresh is gone after the failed refresh.
    assertTrue(registry.getAllDiagnosticMessages().isEmpty());
  }
}
