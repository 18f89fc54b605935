/*
 * Carries the mutable inputs for one user operation, with a Procedure value selecting which
 * operation is meant.
 */
package com.fendefen.formation.serviceClasses

import com.fendefen.formation.classes.AccessDetails

class UserFunction {
     var accessDetails: AccessDetails ?= null
     var userSecurity: UserSecurity = UserSecurity()
     /**
      * Both ids start at 0 until they are assigned.
      */
     var companyID: Int = 0
     var userID: Int = 0
     var softwareType: String ?= null
     var softwareVersion: String ?= null
     var forgotPasswordStr: String ?= null
     /**
      * Null until set, which is distinct from the explicit None constant.
      */
     var method: Procedure ?= null
     enum class Procedure {
          None,
          Create,
          Update,
          Deactivate,
          Activate,
          ViewUser,
          ResetPassword,
          ForgotPassword_Email,
          ForgotPassword_Reset,
          Login,
          AssignUser_To_Department
     }
}
