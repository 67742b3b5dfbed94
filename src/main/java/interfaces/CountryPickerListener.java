package interfaces;

/**
 * id is a boxed Integer, so implementations must allow null.
 */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, Integer id);
}
