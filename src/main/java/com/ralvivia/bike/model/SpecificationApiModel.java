/*
 * Parses specifications as a three-level tree. The "data" array holds one SpecificationVariant per
 * variant, each variant's "category" array holds Category groups, and each group's "spec" array
 * holds key/value Specification rows. Callers walk getVariants, then getCategories, then
 * getSpecifications to reach individual rows. All three nested types are non-static inner classes
 * marked Serializable, so building one outside parsing needs an enclosing SpecificationApiModel
 * instance.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecificationApiModel extends BaseModel {

    public class Specification implements Serializable {
        @SerializedName("key")
        private String key;

        @SerializedName("value")
        private String value;


        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Specification{");
            sb.append("key='").append(key).append('\'');
            sb.append(", value='").append(value).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }


    public class SpecificationVariant implements Serializable {
        public ArrayList<Category> getCategories() {
            return categories;
        }

        /**
         * Read from "variant_name" but has no getter, so it is only visible through toString.
         */
        @SerializedName("variant_name")
        private String variantName;

        @SerializedName("category")
        private ArrayList<Category> categories;

        @Override
        public String toString() {
            // The label printed here is SpecificationCategory, not the class name.
            final StringBuffer sb = new StringBuffer("SpecificationCategory{");
            sb.append("variantName='").append(variantName).append('\'');
            sb.append(", categories=").append(categories);
            sb.append('}');
            return sb.toString();
        }
    }

    public class Category implements Serializable {

        public String getCategoryName() {
            return categoryName;
        }

        public ArrayList<Specification> getSpecifications() {
            return specifications;
        }

        /**
         * The key "category" is a list one level up in SpecificationVariant but a plain string
         * here, where it names the group.
         */
        @SerializedName("category")
        private String categoryName;

        @SerializedName("spec")
        private ArrayList<Specification> specifications;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Category{");
            sb.append("categoryName='").append(categoryName).append('\'');
            sb.append(", specifications=").append(specifications);
            sb.append('}');
            return sb.toString();
        }
    }

    public ArrayList<SpecificationVariant> getVariants() {
        return variants;
    }

    @SerializedName("data")
    private ArrayList<SpecificationVariant> variants;

    @Override
    public String toString() {
        // The printed label SpecificationModel and field name specificationCategory differ from
        // the Java names.
        final StringBuffer sb = new StringBuffer("SpecificationModel{");
        sb.append("specificationCategory=").append(variants);
        sb.append('}');
        return sb.toString();
    }
}
