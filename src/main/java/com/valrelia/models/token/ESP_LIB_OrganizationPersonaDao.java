/*
 * Wraps a list of Personas, each holding an id, a type, a name, an image URL and an organization
 * name as strings. The list is null until setPersonas is called, and nothing here checks ids for
 * duplicates.
 */
package com.valrelia.models.token;

import java.io.Serializable;
import java.util.List;

public class ESP_LIB_OrganizationPersonaDao implements Serializable {

    public List<Personas> personas;

    public List<Personas> getPersonas() {
        return personas;
    }

    public void setPersonas(List<Personas> personas) {
        this.personas = personas;
    }

    public static class Personas implements Serializable {

        /**
         * A String id, unlike the int ids of the form models.
         */
        public String id;
        public String type;
        public String name;
        public String imagerUrl;
        /**
         * Only the organization's name is kept here; ESP_LIB_PersonaDAO also carries orgId and
         * orgImageUrl.
         */
        public String organizationName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImagerUrl() {
            return imagerUrl;
        }

        public void setImagerUrl(String imagerUrl) {
            this.imagerUrl = imagerUrl;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }
    }
}
