/*
 * Builds a small constraint tree from the common constraint types, writes it to XML and reads it
 * back through the registry, then checks that the copy equals a freshly built tree and still
 * judges values the same way. Before each test the shared registry singleton is cleared and
 * refilled with the common types, so every test sees the same starting set. One test adds a
 * characteristic on a privileged thread and looks up its generated constraint type per domain.
 * Another feeds hand-written XML to show that unknown types are skipped while empty, wrongly
 * rooted or truncated input is handled.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType.ComparisonOperator;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class XMLConstraintSerializerTest {

  /**
   * One instance shared by every test in the class, which is why register() resets it before each
   * test.
   */
  private final ConstraintTypeRegistry registry = ConstraintTypeRegistry.getInstance();

  /**
   * The dynamic constraint types come from the classification registry, which reads the landscape
   * store (an empty one here, so there are none) and registers on the message bus (local only).
   */
  @BeforeAll
  static void environment() throws Exception {
    Environment.bindDataSource();
    // The bus stays mocked for the whole class and is switched back by unmock once all tests have
    // run.
    MessageBus.setMocked(true);
  }

  @AfterAll
  static void unmock() {
    MessageBus.setMocked(false);
  }

  @BeforeEach
  void register() throws Exception {
    // Clearing first means each test sees only what registerAllCommonConstraintTypes adds,
    // whatever an earlier test put into the singleton.
    registry.clear();
    ConstraintUtil.registerAllCommonConstraintTypes(registry, false);
  }

  /** AND(classType = CharSequence, OR(classType = String, classType ! StringBuilder)) */
  private IConstraint build() {
    IConstraintType classType = registry.getConstraintType("common", "classType");
    IConstraint and = registry.getConstraintType("common", "andContainer").createNewConstraint("all", ComparisonOperator.EQUAL);
    IConstraint or = registry.getConstraintType("common", "orContainer").createNewConstraint("any", ComparisonOperator.EQUAL);
    and.addChildConstraint(classType.createNewConstraint("java.lang.CharSequence", ComparisonOperator.EQUAL));
    or.addChildConstraint(classType.createNewConstraint("java.lang.String", ComparisonOperator.EQUAL));
    // NOT_EQUAL makes this child hold for every class except StringBuilder, so the OR also accepts
    // types that are not String.
    or.addChildConstraint(classType.createNewConstraint("java.lang.StringBuilder", ComparisonOperator.NOT_EQUAL));
    and.addChildConstraint(or);
    return and;
  }

  @Test
  void aConstraintTreeSurvivesXmlAndStillChecks() throws Exception {
    String xml = XMLConstraintSerializer.serializeConstraint(build(), false);
    // The type attribute joins type name and domain with a dot, the same "name.domain" form the
    // hand-written XML in the third test uses.
    assertTrue(xml.contains("type=\"andContainer.common\""), xml);
    assertTrue(xml.contains("value=\"java.lang.StringBuilder\""), xml);

    IConstraint read = XMLConstraintSerializer.deserializeConstraint(registry, xml, null);

    // build() runs again rather than reusing the serialized tree, so equality is checked between
    // two separately built trees, not one object against itself.
    assertEquals(build(), read);
    // Trace: "text" is a CharSequence and a String, so both branches hold.
    assertTrue(read.checkValidity("text").getOverallResult());
    // StringBuffer is a CharSequence and is not StringBuilder, so the OR passes through its
    // NOT_EQUAL child even though the String child fails.
    assertTrue(read.checkValidity(new StringBuffer("text")).getOverallResult());
    // StringBuilder is a CharSequence, but it fails both OR children, so the AND fails.
    assertFalse(read.checkValidity(new StringBuilder("text")).getOverallResult());
    // An Integer is not a CharSequence, so the first AND child already fails.
    assertFalse(read.checkValidity(42).getOverallResult());
  }

  @Test
  void aCharacteristicTypeIsFoundInItsOwnDomainOnly() throws Exception {
    BaseClassificationRegistry classification = BaseClassificationRegistry.getInstance();
    // addCharacteristic is called on a privileged thread; the finally clears the privilege even if
    // the add throws, so the thread does not stay privileged for later tests.
    ThreadUtil.privilegeThread();
    try {
      // a characteristic of services and resources has the domain "commonResourceService"
      classification.addCharacteristic(classification.getClassificationFactory().createNewCharacteristic("Rack",
          ICharacteristic.CARDINALITY_ONE, (short) 6), null);
    } finally {
      ThreadUtil.clearThreadPrivilege();
    }
    // The dynamic type name is "characteristicId" followed by the id the registry assigned, e.g.
    // id 7 gives "characteristicId7".
    String name = "characteristicId" + classification.getCharacteristicByCaption("Rack").getCharacteristicId();

    // The type is expected under "commonResourceService" only; the same name under "common" must
    // resolve to nothing.
    assertNotNull(registry.getConstraintType("commonResourceService", name));
    assertNull(registry.getConstraintType("common", name));
  }

  @Test
  void unknownTypesAreDroppedAndBadXmlIsRefused() throws Exception {
    String xml = "<constraint type=\"andContainer.common\" value=\"all\" op=\"=\">"
        + "<constraint type=\"classType.common\" value=\"java.lang.Number\" op=\"=\"/>"
        + "<constraint type=\"noSuchType.common\" value=\"x\" op=\"=\"/>"
        + "</constraint>";
    // The third child names a type that is not registered; the reader is expected to drop it
    // rather than fail, so only the classType child remains.
    IConstraint read = XMLConstraintSerializer.deserializeConstraint(registry, xml, null);
    List<IConstraint> children = new ArrayList<IConstraint>(read.getChildConstraints());
    assertEquals(1, children.size());
    assertEquals("java.lang.Number", children.get(0).getValue());

    // Empty input yields null, not an exception.
    assertNull(XMLConstraintSerializer.deserializeConstraint(registry, "", null));
    // A root element other than constraint is refused with EngineBaseException.
    assertThrows(EngineBaseException.class,
        () -> XMLConstraintSerializer.deserializeConstraint(registry, "<rule type=\"andContainer.common\"/>", null));
    assertThrows(EngineBaseException.class, () -> XMLConstraintSerializer.deserializeConstraint(registry, "<constraint", null));
    // After the refused reads, the registry still resolves the combined id "classType.common", so
    // bad input leaves the registered types in place.
    assertNotNull(registry.getContraintTypeById("classType.common"));
  }
}
