/*
 * Converts a tree of constraints to XML and back. Each constraint becomes a constraint element
 * that carries its type export id, value and comparison operator as attributes, with its child
 * constraints nested inside as further constraint elements of the same form. The string serializer
 * builds a fresh DOM document around the recursive element serializer and writes it out. The
 * string deserializer parses the text and hands the root element to the recursive element
 * deserializer, which resolves each type through the given registry and builds the children depth
 * first.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMBuilder;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMReader;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMWriter;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLConstraintSerializer {
  /**
   * One tag name serves every level of the tree, so the deserializer rejects any nested element
   * with a different name.
   */
  public static final String XML_TAG_NAME = "constraint";

  public static final String XML_ATTR_TYPE = "type";

  public static final String XML_ATTR_VALUE = "value";

  public static final String XML_ATTR_OPERATOR = "op";

  /**
   * Returns the whole tree as one XML document string; the forExport flag is passed down unchanged
   * to every level.
   */
  public static String serializeConstraint(IConstraint constraint, boolean forExport)
      throws ParserConfigurationException, IOException {
    Document document =
        DOMBuilder.createNewDocument( /* validating */false);
    Element rootElem = document.createElement(XML_TAG_NAME);
    serializeConstraint(constraint, rootElem, forExport);
    document.appendChild(rootElem);
    // write document to string
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The document is written into memory with no DTD path, and the bytes are decoded as UTF-8 to
    // form the returned string.
    DOMWriter.writeXMLInternalSubset(byteArrayOutputStream, document, /* DTDPath */null);
    return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
  }

  public static Element serializeConstraint(IConstraint constraint, Element element,
      boolean forExport) {
    // The deserializer expects at least one dot in this id and splits it at the last one, so the
    // export id format and that split must stay in step.
    element.setAttribute(XML_ATTR_TYPE, constraint.getType().getExportId());
    // Export mode writes the export value, otherwise the plain value; on reading, the factory is
    // chosen by whether classification mappings are given.
    if (forExport)
      element.setAttribute(XML_ATTR_VALUE, constraint.getExportValue());
    else
      element.setAttribute(XML_ATTR_VALUE, constraint.getValue());
    element.setAttribute(XML_ATTR_OPERATOR, constraint.getComparisonOperator().serialize());
    Collection<IConstraint> children = constraint.getChildConstraints();
    // A null child collection marks a leaf, and null entries inside it are skipped, so neither
    // leaves an empty element behind.
    if (children != null) {
      for (IConstraint child : children) {
        if (child == null)
          continue;
        // Each child gets its own new constraint element under this one and is filled recursively,
        // so the XML nesting follows the constraint tree in collection order.
        serializeConstraint(child, DOMBuilder.appendElement(element, XML_TAG_NAME), forExport);
      }
    }
    return element;
  }

  /**
   * create constraint from XML
   * 
   * @param constraintXML XML structure to create the constraint from
   * @return constraint
   * @throws EngineBaseException if something goes wrong
   */
  public static IConstraint deserializeConstraint(IConstraintTypeRegistry registry,
      String constraintXML, Map<String, Map<String, String>> classificationMappings)
      throws EngineBaseException {
    // Null or empty input yields null rather than an exception.
    if (!MiscUtil.notNullAndEmpty(constraintXML))
      return null;

    try {
      // Whitespace around the text is trimmed before non-validating parsing, because XML allows
      // nothing before an XML declaration.
      InputSource source = new InputSource(new StringReader(constraintXML.trim()));
      source.getCharacterStream();
      Document doc = DOMReader.parse(source, /* validating */false, false);
      Element rootElement = doc.getDocumentElement();
      // Argument errors raised anywhere in the recursive walk, such as a wrong tag name or a type
      // id without a dot, arrive here and become EngineBaseException like the parser errors below.
      try {
        return deserializeConstraint(registry, rootElement, classificationMappings);
      } catch (IllegalArgumentException iae) {
        // wrap argument exception in engine exception
        throw new EngineBaseException("Error parsing Constraints XML", iae);
      }
    } catch (SAXException e) {
      // wrap parser exception in engine exception
      throw new EngineBaseException("Error parsing Constraints XML", e);
    } catch (ParserConfigurationException e) {
      throw new EngineBaseException("Error creating parser configuration", e);
    } catch (IOException e) {
      throw new EngineBaseException("Error reading input for constraints XML", e);
    }
  }

  /**
   * create constraint from XML
   * 
   * @param el XML structure to create the constraint from
   * @return constraint
   * @throws EngineBaseException if something goes wrong
   */
  public static IConstraint deserializeConstraint(IConstraintTypeRegistry registry, Element el,
      Map<String, Map<String, String>> classificationMappings) throws EngineBaseException {
    // Called directly, this method lets IllegalArgumentException escape unwrapped; a null element
    // returns null.
    if (el != null) {
      if (!XML_TAG_NAME.equals(el.getTagName())) {
        throw new IllegalArgumentException("Unknown tagname " + el.getTagName());
      }
      String typeId = el.getAttribute(XML_ATTR_TYPE);
      // The id is split at its last dot: for "a.b.c" the type is "a.b" and the domain is "c". An
      // id with no dot is rejected, including a missing attribute, which DOM reads as an empty
      // string.
      int idx = typeId.lastIndexOf('.');
      if (idx < 0) {
        throw new IllegalArgumentException("Invalid constraint type " + typeId);
      }
      String type = typeId.substring(0, idx);
      String domain = typeId.substring(idx + 1);

      // The registry takes the domain first, then the type.
      IConstraintType constraintType = registry.getConstraintType(domain, type);
      // For an unknown type, this element and everything nested in it yield null, which the
      // caller's child loop drops; only a failing characteristic lookup aborts, wrapped in
      // EngineBaseException.
      if (constraintType == null) {
        /*
         * unknown constraint type: it may be an old style constraint on a characteristic, which is
         * looked up by its caption
         */

        try {
          ICharacteristic characteristic =
              BaseClassificationRegistry.getInstance().getCharacteristicByCaption(type);
          if (characteristic != null) {
            constraintType =
                registry.getConstraintType(domain, "characteristicId" + characteristic
                    .getCharacteristicId());
          }
          // skip this constraint at import;
          return null;

        } catch (EngineException e) {
          throw new EngineBaseException("could not get constraint typ  " + type, e);

        }
      }

      // Missing value or op attributes read as empty strings and are passed on as such to the
      // operator parser and the type's factory.
      String value = el.getAttribute(XML_ATTR_VALUE);
      String op = el.getAttribute(XML_ATTR_OPERATOR);

      IConstraint constraint = null;

      // With mappings present the import factory is used and receives them; a null map selects the
      // plain factory.
      if (classificationMappings != null) {
        constraint =
            constraintType.createNewConstraintFromImport(value, IConstraintType.ComparisonOperator
                .deserialize(op), classificationMappings);
      } else {
        constraint = constraintType.createNewConstraint(value, IConstraintType.ComparisonOperator
            .deserialize(op));
      }

      // Only element children are visited, so whitespace text between nested tags is ignored.
      // Children that resolve to null, such as those of unknown type, are not added, and the
      // others keep their document order.
      NodeList nl = el.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        Node nd = nl.item(i);
        if (nd instanceof Element) {
          Element element = (Element) nd;
          IConstraint childConstraint = deserializeConstraint(registry, element, classificationMappings);
          if (childConstraint != null) {
            constraint.addChildConstraint(childConstraint);
          }
        }
      }
      return constraint;
    }
    return null;
  }
}
