package com.elrelor.StampApp.db.model;

import java.io.Serializable;

/**
 * 个人问题
 */
public class IndividualQuestions  implements Serializable{

}
