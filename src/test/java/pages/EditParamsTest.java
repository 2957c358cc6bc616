/*
 * Checks edit_params: the stored parameters of instance 1500 become labeled inputs, with the
 * instance id in a hidden field. An instance with no parameters gets a message instead of the form
 * script.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The edit params page: the stored parameters of an instance as inputs of the form posted to save params. */
class EditParamsTest extends PageTest {

    static final String PAGE = "/alneren/edit_params.jsp";

    @Test
    void parametersOfTheInstanceAreInputs() throws Exception {
        sql("INSERT INTO CUS_PAR_PARAM (COMPANY_ID, INSTANCE_ID, NAME, PARAM_VALUE) VALUES (1, 1500, 'max_rows', '100'),"
                + " (1, 1500, 'title', 'Price \"list\"')");
        loginAsAdmin();
        String page = get(PAGE + "?page_id=3&instance_id=1500").body();
        assertTrue(page.contains("<input type=\"hidden\" name=\"__instance_id__\" value=\"1500\">")
                && page.contains("<label for=\"max_rows\">max_rows</label>") && page.contains("name=\"max_rows\" size=40 value=\"100\">")
                && page.contains("name=\"title\" size=40 value=\"Price &quot;list&quot;\">")
                && page.contains("function setupForSubmit() { return true; }") && page.contains("document.forms['per_form']"), page);
    }

    @Test
    void instanceWithoutParametersIsSaid() throws Exception {
        loginAsAdmin();
        String page = get(PAGE + "?instance_id=1501").body();
        // Instance 1501 has no parameter rows.
        assertTrue(page.contains("No parameters are stored for instance 1501.") && !page.contains("document.forms['per_form']"), page);
    }
}
