/*
 * Maps between a one-character brand code and the brand's description through a bidirectional map.
 * The map is filled once, from LoginInfo's brand list, when the converter is built. convertForward
 * turns a code into its description, convertReverse turns a description back into its code, and
 * getModel offers the descriptions.
 */
package converter;

import common.LoginInfo;

import entity.Brand;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Convert between the type (brand) code of an item & the brand's description, for the brands
 * loaded at login
 */
public class ItemTypeConverter extends BaseConverter {

    @SuppressWarnings("unchecked")
    BidiMap map = new DualHashBidiMap();

    @SuppressWarnings("unchecked")
    public ItemTypeConverter() {
        if (LoginInfo.getBrandList() != null) {
            for (Brand brand : LoginInfo.getBrandList()) {
                // Only the first character of each code becomes a key, and a brand without a
                // description is listed under its code; a BidiMap keeps values unique, so two
                // brands with the same text leave only the later one.
                map.put(brand.getBrandCode().charAt(0), brand.getDescription() == null ? brand.getBrandCode() : brand.getDescription());
            }
        }
    }

    public Object convertForward(Object arg) {
        if (arg==null || arg.toString().trim().isEmpty()) return null;
        // Only the first character is looked up, so "AB" reads as 'A'; an unknown code gives null.
        Object result = map.get(arg.toString().charAt(0));
        if (result == null) return null;
        else                return result.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg==null) return null;
        // Needs the exact description text and returns a Character.
        Object result = map.getKey(arg.toString());
        if (result == null) return null;
        else                return result.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel(map.values().toArray());
    }
}
